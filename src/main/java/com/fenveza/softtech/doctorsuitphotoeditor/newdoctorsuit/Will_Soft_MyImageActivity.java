/*
 * Full-screen viewer: decodes the file whose path arrives in the "imageID" intent extra and shows
 * it in the layout's image view.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose path comes in the "imageID" extra, full screen.
 */
public class Will_Soft_MyImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_my_image);
        ImageView image = (ImageView) findViewById(R.id.image);
        // Decodes at full resolution, with no sampling; a file that fails to decode gives null,
        // which leaves the view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imageID")));
    }
}
