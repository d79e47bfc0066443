/*
 * Tests of the filter screen, saving, setting a wallpaper and My Creation, run under Robolectric.
 * setUp puts a 60 by 40 red picture into Will_Soft_Constant.FinalBitmap before each test, and the
 * filter screen works on that picture. Saved and wallpaper files land in Robolectric's external
 * storage folders and are checked by decoding them with BitmapFactory and testing the centre
 * pixel. Screens reached by an intent are built from the captured intent to check what they show.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenveza.softtech.helper.Will_Soft_Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    /**
     * The folder name both the save path and the wallpaper path are checked against.
     */
    private static final String APP_NAME = "Doctor Suit Photo Editor";

    @Before
    public void setUp() {
        // Set before each test, since the filter screen needs a picture as it starts.
        Will_Soft_Constant.FinalBitmap = solid(Color.RED);
    }

    @Test
    public void tappingAnEffectThumbnailFiltersThePreview() {
        Will_Soft_FilterPhotoActivity filter = Robolectric.buildActivity(Will_Soft_FilterPhotoActivity.class).setup().get();
        View preview = filter.findViewById(R.id.img1);
        // Before any effect is chosen, the preview shows the red picture as it is.
        assertEquals(Color.RED, centre(draw(preview)));

        // The thumbnails take their effect's index as id; 1 is grey.
        filter.findViewById(1).performClick();
        assertGrey(centre(draw(preview)));
    }

    @Test
    public void saveWritesTheFilteredPictureAndOpensThePreview() {
        Will_Soft_FilterPhotoActivity filter = Robolectric.buildActivity(Will_Soft_FilterPhotoActivity.class).setup().get();
        filter.findViewById(1).performClick();
        filter.findViewById(R.id.ivsave).performClick();

        Intent preview = shadowOf(filter).getNextStartedActivity();
        assertEquals(Will_Soft_PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // The saved file's full path arrives in the imageID extra.
        File saved = new File(preview.getStringExtra("imageID"));
        // Saves go into the app-named folder at the root of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), APP_NAME), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertGrey(centre(BitmapFactory.decodeFile(saved.getPath())));
        // The toast text must match exactly.
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isFinishing());

        Will_Soft_PreviewImageActivity shown = Robolectric.buildActivity(Will_Soft_PreviewImageActivity.class, preview).setup().get();
        assertGrey(centre(shownBitmap(shown)));
    }

    @Test
    public void setWallpaperWritesThePictureAndOffersSetAs() {
        // Runs the wallpaper task's background work inline; the idle that follows runs what it
        // posts back to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Will_Soft_FilterPhotoActivity filter = Robolectric.buildActivity(Will_Soft_FilterPhotoActivity.class).setup().get();
        filter.findViewById(R.id.setwall).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Set as is offered through a chooser that wraps an ACTION_ATTACH_DATA intent.
        Intent chooser = shadowOf(filter).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The data Uri's path is the path of the wallpaper file.
        File wall = new File(setAs.getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                APP_NAME + "/WallPaper"), wall.getParentFile());
        // The wallpaper keeps the unfiltered red, since no effect was chosen.
        assertNear(Color.RED, centre(BitmapFactory.decodeFile(wall.getPath())));
    }

    @Test
    public void wallpaperWhoseFolderCannotBeMadeOffersNothing() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file takes the app folder's name, so no folder can be made under it.
        new File(pictures, APP_NAME).createNewFile();
        Will_Soft_FilterPhotoActivity filter = Robolectric.buildActivity(Will_Soft_FilterPhotoActivity.class).setup().get();
        filter.findViewById(R.id.setwall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the folder not made, no chooser is started.
        assertNull(shadowOf(filter).getNextStartedActivityForResult());
    }

    @Test
    public void myCreationListsTheSavedPicturesAndOpensOneFullScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), APP_NAME);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "IMG_1.jpg"))) {
            solid(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Not a JPEG, so it must not appear in the grid.
        new File(folder, "notes.txt").createNewFile();

        Will_Soft_MyCreationActivity creation = Robolectric.buildActivity(Will_Soft_MyCreationActivity.class).setup().get();
        GridView grid = creation.findViewById(R.id.creation_grid);
        // Exactly one item: the JPEG alone.
        assertEquals(1, grid.getAdapter().getCount());
        // The click goes to the thumbnail inside the first grid cell, not to the cell itself.
        grid.getChildAt(0).findViewById(R.id.ivpip_tiny).performClick();

        Intent open = shadowOf(creation).getNextStartedActivity();
        assertEquals(Will_Soft_MyImageActivity.class.getName(), open.getComponent().getClassName());
        // Opening a picture finishes the creation screen.
        assertTrue(creation.isFinishing());
        Will_Soft_MyImageActivity image = Robolectric.buildActivity(Will_Soft_MyImageActivity.class, open).setup().get();
        assertNear(Color.BLUE, centre(shownBitmap(image)));
    }

    @Test
    public void backFromMyCreationReturnsToTheMainScreen() {
        Will_Soft_MyCreationActivity creation = Robolectric.buildActivity(Will_Soft_MyCreationActivity.class).setup().get();
        assertFalse(creation.isFinishing());
        // Back starts the main screen and finishes this one.
        creation.onBackPressed();
        assertEquals(Will_Soft_MainActivity.class.getName(),
                shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }

    private static Bitmap solid(int color) {
        // 60 by 40, so centre reads the pixel at 30, 20.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap draw(View view) {
        // Renders the view at its laid-out size; the view must be laid out first, which setup
        // does.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap shownBitmap(Will_Soft_MyImageActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves: 60 by 40 gives 30, 20.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Grey of pure red: each channel 0.213 * 255, about 54. */
    private static void assertGrey(int pixel) {
        assertNear(Color.rgb(54, 54, 54), pixel);
    }

    /** Each channel within the rounding of a JPEG. */
    private static void assertNear(int expected, int pixel) {
        // Ints widen to doubles here, so a channel passes when it differs by at most 4.
        assertEquals(Color.red(expected), Color.red(pixel), 4);
        assertEquals(Color.green(expected), Color.green(pixel), 4);
        assertEquals(Color.blue(expected), Color.blue(pixel), 4);
    }
}
