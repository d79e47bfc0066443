/*
 * Shows the photo handed over through Will_Soft_Constant.FinalBitmap, scaled to fit the screen,
 * and lets the user apply one of eighteen effects, save the result, or pass it to the system "Set
 * As" chooser. onCreate resizes the bitmap, wires the four buttons and builds the effect strip.
 * Each thumbnail in the strip gets its own effect through MyFilter, and a tap on it stores its
 * index in filterId and applies the same effect to the main view through FilterPhoto. The save and
 * wallpaper buttons both rebuild img from img1's drawing cache, write a JPEG and store its
 * location in Path. imgsave then passes Path to the preview screen, and setTask passes it to the
 * chooser. An interstitial ad is requested on create and is shown after a save, effect or
 * wallpaper click only if it has finished loading.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenveza.softtech.effect.Will_Soft_Effect;
import com.fenveza.softtech.effect.Will_Soft_EffectModel;
import com.fenveza.softtech.helper.Will_Soft_Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Will_Soft_FilterPhotoActivity extends Activity {

    /**
     * Labels for the effect strip, built by setEffects. A label's position in this list is the
     * same index that MyFilter and FilterPhoto branch on.
     */
    ArrayList<Will_Soft_EffectModel> effectList;
    /**
     * Index of the last tapped thumbnail, from 0 to 17. Index 0 selects the original effect.
     */
    int filterId;
    DisplayMetrics Dm;
    /**
     * Starts as the screen-fitted version of FinalBitmap. It is rebuilt from img1's drawing cache
     * each time save or wallpaper is tapped, so the JPEG written holds whatever the view shows at
     * that moment.
     */
    Bitmap img;
    ImageView save, effect, back, img1, wallpaper;
    HorizontalScrollView effectStrip;
    LinearLayout effectLinear;
    /**
     * w and h are the display size in pixels. bw and bh record the size of the resized bitmap.
     */
    int w, h, bw, bh;
    /**
     * Absolute path of the most recently written JPEG. setTask and the preview intent both read
     * it, so it must be assigned before either one runs.
     */
    String Path;
    /**
     * Request code for the chooser started in setTask, checked again in onActivityResult.
     */
    public static int RESULT_FROM_WALL = 1;
    /**
     * Created in setTask.onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog pd;
    // for Ads
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_my_photo);

        // The interstitial is loaded once here. The click handlers show it only when isLoaded
        // returns true, so a slow or failed load simply skips the ad.
        entryInterstitialAd = new InterstitialAd(Will_Soft_FilterPhotoActivity.this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        // The screen size bounds the preview. On a 1080x1920 display, the bitmap is fitted into
        // 1080 by 1670.
        Dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Dm);
        h = Dm.heightPixels;
        w = Dm.widthPixels;

        save = (ImageView) findViewById(R.id.ivsave);
        effect = (ImageView) findViewById(R.id.effect);
        wallpaper = (ImageView) findViewById(R.id.setwall);
        back = (ImageView) findViewById(R.id.ivBack);
        img1 = (ImageView) findViewById(R.id.img1);
        effectStrip = (HorizontalScrollView) findViewById(R.id.horizonatlEffext);
        effectLinear = (LinearLayout) findViewById(R.id.effectLinear);

        // FinalBitmap must already be set when this activity starts, because bitmapResize reads
        // its width and height directly.
        img = Will_Soft_Constant.FinalBitmap;
        img = bitmapResize(img, w,h-250);
        bw = img.getWidth();
        bh = img.getHeight();

        img1.setImageBitmap(img);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectStrip.getVisibility() == View.VISIBLE) {
                    effectStrip.setVisibility(View.GONE);
                }
                // img is rebuilt from img1's drawing cache, so the saved picture matches what img1
                // renders, including any effect applied to the view. The cache is switched off
                // again afterwards.
                img1.setDrawingCacheEnabled(true);
                img = Bitmap.createBitmap(img1.getDrawingCache());
                img1.setDrawingCacheEnabled(false);
                // imgsave opens the preview and finishes this activity only after a successful
                // write, so the ad below may appear while the activity is closing.
                imgsave();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only toggles the strip. Effects are applied by tapping a thumbnail
                // in it.
                if (effectStrip.getVisibility() == View.VISIBLE) {
                    effectStrip.setVisibility(View.GONE);
                } else {
                    effectStrip.setVisibility(View.VISIBLE);
                }
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectStrip.getVisibility() == View.VISIBLE) {
                    effectStrip.setVisibility(View.GONE);
                }
                img1.setDrawingCacheEnabled(true);
                img = Bitmap.createBitmap(img1.getDrawingCache());
                img1.setDrawingCacheEnabled(false);

                // Wallpaper files go under the public Pictures directory, in a folder named after
                // the app plus /WallPaper. This is a different folder from the one imgsave writes
                // to.
                File mediaStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                        getResources().getString(R.string.app_name) + "/WallPaper");

                // If the folder cannot be created or the JPEG cannot be written, setTask does not
                // run.
                if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                    // The name is stamped to the second with yyyyMMdd_HHmmss, so two writes within
                    // the same second get the same file name.
                    File mediaFile = new File(mediaStorageDir.getPath()
                            + File.separator + "Wall_" + new SimpleDateFormat(
                            "yyyyMMdd_HHmmss").format(new Date())
                            + ".jpg");
                    Path = mediaFile.getAbsolutePath();
                    Log.e("PATH", mediaFile.getAbsolutePath());
                    // try-with-resources closes the stream whether compress succeeds or an
                    // exception is thrown.
                    try (FileOutputStream fos = new FileOutputStream(mediaFile)) {
                        // compress returns false when the bitmap cannot be encoded. Throwing an
                        // IOException here sends that case through the same logging and early
                        // return as a file that fails to open. Quality 100 is the highest JPEG
                        // quality setting.
                        if (!img.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            throw new IOException("JPEG not written: " + Path);
                        }
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        Log.e("GREC", e.getMessage(), e);
                        return;
                    } catch (IOException e) {
                        Log.e("GREC", e.getMessage(), e);
                        return;
                    }
                } else {
                    Log.d("MyCameraApp", "failed to create directory");
                    return;
                }

                // setTask reads Path, which now points at the file that was just written.
                new setTask().execute();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectStrip.getVisibility() == View.VISIBLE) {
                    effectStrip.setVisibility(View.GONE);
                }
                // onBackPressed is overridden below to just finish, so this button and the system
                // back key behave the same way.
                onBackPressed();
            }
        });

        // The original effect is selected before the strip is built.
        filterId = 0;
        setEffects();

    }

    /**
     * Writes img as a JPEG to <external storage>/<app_name>/IMG_<time>.jpg. On success it opens
     * Will_Soft_PreviewImageActivity with the path in the "imageID" extra and finishes this
     * activity. It always returns null, and failures are only logged.
     */
    public String imgsave() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.app_name));

        // exists() is checked first so that an existing folder skips mkdirs. mkdirs returns false
        // when the folder cannot be created, which leads to the else branch.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            File mediaFile = new File(mediaStorageDir.getPath()
                    + File.separator + "IMG_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                    + ".jpg");
            Path = mediaFile.getAbsolutePath();
            Log.e("PATH", mediaFile.getAbsolutePath());
            try (FileOutputStream fos = new FileOutputStream(mediaFile)) {
                // A false result from compress becomes an IOException, so neither the toast nor
                // the preview runs for an unencoded image.
                if (!img.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("JPEG not written: " + Path);
                }
                fos.flush();
                fos.close();
                Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
                // The toast and the preview come only after the stream is closed, so the file it
                // opens is complete. If the write fails, the activity stays open.
                Intent intent = new Intent(this, Will_Soft_PreviewImageActivity.class);
                intent.putExtra("imageID", Path);
                startActivity(intent);
                finish();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
            }
        } else {
            Log.d("MyCameraApp", "failed to create directory");
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Scales bp to fit inside width by height while keeping its aspect ratio. A landscape or
     * square image fills the width first and a portrait image fills the height first; if the other
     * side then overflows, both sides are shrunk. Integer division truncates. Example: 2000x1000
     * into 1080x400 first gives 1080x540; 540 is greater than 400, so newwidth = 400*1080/540 =
     * 800 and newheight = 400. Example: 600x1200 into 1080x1670 gives newheight 1670 and newwidth
     * 835. The result is larger than bp when the bounds are larger than the image.
     */
    public Bitmap bitmapResize(Bitmap bp, int width, int height) {
        int layoutwidth = width, layoutheight = height;
        int newwidth, newheight;
        int imagewidth = bp.getWidth();
        int imageheight = bp.getHeight();
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;
            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            newheight = layoutheight;
            newwidth = (newheight * imagewidth) / imageheight;
            if (newwidth > layoutwidth) {
                newheight = (layoutwidth * newheight) / newwidth;
                newwidth = layoutwidth;
            }
        }
        return Bitmap.createScaledBitmap(bp, newwidth, newheight, true);
    }

    /**
     * Adds eighteen labels in the order MyFilter expects. SetFilter uses only the size of this
     * list, so adding an entry also needs a matching branch in both MyFilter and FilterPhoto.
     */
    private void setEffects() {
        effectList = new ArrayList<Will_Soft_EffectModel>();
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.original), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.grey), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.sepia), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.bloom), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.akkao), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.old), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.moon), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.night), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.gold), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.blue), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.charm), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.happy), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.candy), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.smoky), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.green), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.toon), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.moonrise), R.drawable.ic_launcher));
        effectList.add(new Will_Soft_EffectModel(getResources().getString(R.string.midnight), R.drawable.ic_launcher));
        SetFilter();
    }

    /**
     * For each index, builds a FrameLayout holding a padded spare ImageView and a 120x140
     * thumbnail of the unresized FinalBitmap stretched with FIT_XY. Each frame is appended to
     * effectLinear in index order.
     */
    public void SetFilter() {
        for (int j = 0; j < effectList.size(); j++) {
            ImageView imageView = new ImageView(getApplicationContext());
            // The view id is the effect index, from 0 to 17.
            imageView.setId(j);
            imageView.setPadding(10, 10, 10, 10);
            ImageView img = new ImageView(getApplicationContext());
            FrameLayout frm = new FrameLayout(getApplicationContext());

            img.setPadding(8, 8, 8, 8);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            frm.setLayoutParams(lp1);
            imageView.setImageBitmap(Will_Soft_Constant.FinalBitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(120, 140);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.leftMargin = 10;
            lp.rightMargin = 20;
            // This final copy of j is captured by the click listener, because the loop variable
            // cannot be used inside the anonymous class.
            final int id = j;
            imageView.setLayoutParams(lp);
            // The same LayoutParams object is given to both views.
            img.setLayoutParams(lp);
            // The thumbnail gets its own effect, so the strip previews what each filter looks
            // like.
            MyFilter(j, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Log.d("tag", "click");
                    filterId = id;
                    FilterPhoto();
                }
            });
            frm.addView(img);
            frm.addView(imageView);
            effectLinear.addView(frm);
        }
    }

    /**
     * Applies effect i to the given view. An index outside 0 to 17 leaves the view unchanged. The
     * order of branches must stay aligned with setEffects and FilterPhoto.
     */
    public void MyFilter(int i, ImageView img) {
        if (i == 0) {
            Will_Soft_Effect.original(img);
        } else if (i == 1) {
            Will_Soft_Effect.grey(img);
        } else if (i == 2) {
            Will_Soft_Effect.sepia(img);
        } else if (i == 3) {
            Will_Soft_Effect.bloom(img);
        } else if (i == 4) {
            Will_Soft_Effect.akkao(img);
        } else if (i == 5) {
            Will_Soft_Effect.old(img);
        } else if (i == 6) {
            Will_Soft_Effect.moon(img);
        } else if (i == 7) {
            Will_Soft_Effect.night(img);
        } else if (i == 8) {
            Will_Soft_Effect.gold(img);
        } else if (i == 9) {
            Will_Soft_Effect.blue(img);
        } else if (i == 10) {
            Will_Soft_Effect.charm(img);
        } else if (i == 11) {
            Will_Soft_Effect.happy(img);
        } else if (i == 12) {
            Will_Soft_Effect.candy(img);
        } else if (i == 13) {
            Will_Soft_Effect.smoky(img);
        } else if (i == 14) {
            Will_Soft_Effect.green(img);
        } else if (i == 15) {
            Will_Soft_Effect.toon(img);
        } else if (i == 16) {
            Will_Soft_Effect.moonrise(img);
        } else if (i == 17) {
            Will_Soft_Effect.midnight(img);
        }
    }

    /**
     * Uses the same index-to-effect mapping as MyFilter, but applies it to img1 using filterId.
     * The effect lands only on the view; save and wallpaper later capture it into img.
     */
    public void FilterPhoto() {
        if (filterId == 0) {
            Will_Soft_Effect.original(img1);
        } else if (filterId == 1) {
            Will_Soft_Effect.grey(img1);
        } else if (filterId == 2) {
            Will_Soft_Effect.sepia(img1);
        } else if (filterId == 3) {
            Will_Soft_Effect.bloom(img1);
        } else if (filterId == 4) {
            Will_Soft_Effect.akkao(img1);
        } else if (filterId == 5) {
            Will_Soft_Effect.old(img1);
        } else if (filterId == 6) {
            Will_Soft_Effect.moon(img1);
        } else if (filterId == 7) {
            Will_Soft_Effect.night(img1);
        } else if (filterId == 8) {
            Will_Soft_Effect.gold(img1);
        } else if (filterId == 9) {
            Will_Soft_Effect.blue(img1);
        } else if (filterId == 10) {
            Will_Soft_Effect.charm(img1);
        } else if (filterId == 11) {
            Will_Soft_Effect.happy(img1);
        } else if (filterId == 12) {
            Will_Soft_Effect.candy(img1);
        } else if (filterId == 13) {
            Will_Soft_Effect.smoky(img1);
        } else if (filterId == 14) {
            Will_Soft_Effect.green(img1);
        } else if (filterId == 15) {
            Will_Soft_Effect.toon(img1);
        } else if (filterId == 16) {
            Will_Soft_Effect.moonrise(img1);
        } else if (filterId == 17) {
            Will_Soft_Effect.midnight(img1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast appears only when the "Set As" chooser's request comes back with RESULT_OK.
        if (requestCode == RESULT_FROM_WALL && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), " set wall paper Succesfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, does no work in the background, then
     * launches the "Set As" chooser for the file at Path.
     */
    private class setTask extends AsyncTask<Void, Void, Bitmap> {
        @SuppressLint("InlinedApi")
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Will_Soft_FilterPhotoActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setTitle("Set WallPaper");
            pd.setMessage("Progress...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            Uri picUri = Uri.fromFile(new File(Path));
            Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
            setAs.setDataAndType(picUri, "image/*");
            setAs.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
            setAs.putExtra(Intent.EXTRA_STREAM, picUri);
            // Start the Intent
            startActivityForResult(Intent.createChooser(setAs, "Set As"), RESULT_FROM_WALL);
            // The dialog is dismissed only after the chooser has been started.
            pd.dismiss();
        }

    }
}
