/*
 * Start screen that loads a banner and an interstitial ad. Its two buttons open
 * Will_Soft_SetPoliceSuitActivity or Will_Soft_MyCreationActivity and finish this activity. The
 * back key sends the user to the launcher instead of closing it.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Will_Soft_MainActivity extends Activity {

    ImageView start, creation;
    // for Ads
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_main);

        // The interstitial is loaded once per onCreate, and each button shows it only if it has
        // finished loading.
        entryInterstitialAd = new InterstitialAd(Will_Soft_MainActivity.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerAdRequest = new AdRequest.Builder()
                .build();
        banAdView.loadAd(bannerAdRequest);

        start = (ImageView) findViewById(R.id.start);
        creation = (ImageView) findViewById(R.id.creation);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish removes this screen from the back stack. If the ad is loaded, it
                // is shown after that.
                Intent i = new Intent(Will_Soft_MainActivity.this, Will_Soft_SetPoliceSuitActivity.class);
                startActivity(i);
                finish();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Will_Soft_MainActivity.this, Will_Soft_MyCreationActivity.class);
                startActivity(i);
                finish();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the home launcher with FLAG_ACTIVITY_NEW_TASK instead of calling super. As a
        // result, back leaves this activity alive in its task rather than finishing it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

}
