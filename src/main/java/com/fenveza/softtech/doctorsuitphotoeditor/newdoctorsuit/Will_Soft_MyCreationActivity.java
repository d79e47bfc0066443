package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import com.fenveza.softtech.helper.Will_Soft_GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the pictures that Will_Soft_FilterPhotoActivity.imgsave saved: the .jpg files in the
 * external storage folder named after the app.
 */
public class Will_Soft_MyCreationActivity extends Activity {

    /**
     * The running screen, which Will_Soft_GalleryAdapter finishes when a picture opens.
     */
    public static Activity instance;
    ArrayList<String> filePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_my_creation);
        instance = this;

        // listFiles gives null when the folder does not exist or cannot be read. The check below
        // leaves the grid empty then.
        File[] files = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in lower-case ".jpg" are listed. They appear in the order
                // listFiles returns, which is not fixed.
                if (file.getName().endsWith(".jpg")) {
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.creation_grid);
        grid.setAdapter(new Will_Soft_GalleryAdapter(this, filePaths));
    }

    /**
     * The main screen finished itself when it opened this one, so Back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Will_Soft_MainActivity.class));
        finish();
    }
}
