package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media provider, which Robolectric lacks: a gallery query answers one row holding
 * the path and size of the picked picture, at 0 degrees, and the scan that a camera hand-off asks
 * for answers no content Uri, so the file Uri stays.
 */
public class TestMediaProvider extends ContentProvider {

    /**
     * Static: the last install sets the path for every later query.
     */
    static String picked;

    /** Registers the provider; a gallery pick then answers with this picture's path. */
    static void install(String path) {
        picked = path;
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The row builder fills only the columns that were asked for.
        cursor.newRow().add(MediaStore.Images.Media.DATA, picked)
                .add(MediaStore.Images.Media.SIZE, new File(picked).length())
                .add(MediaStore.Images.Media.ORIENTATION, 0);
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every method answers the same empty bundle, with no content Uri in it.
        return new Bundle();
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
