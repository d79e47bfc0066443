/*
 * Tests of the main screen's buttons and of the suit screen, run under Robolectric. suitScreen
 * grants the permissions, builds the main screen, presses Start and builds the suit screen from
 * the intent that Start produced. Photos come in one of two ways: pick installs TestMediaProvider
 * and answers the gallery request with a made-up result, and takePicture drives the surface
 * callbacks and capture, with JpegCamera standing in for the camera where a test asks for it.
 * Results are read from the drawables of image2 (the photo) and image3 (the suit), and from the
 * static bitmaps in Will_Soft_Constant that the eraser button fills.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.fenveza.softtech.helper.Will_Soft_Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's buttons and the suit screen: gallery and camera photos, stepping through the
 * suits, mirroring, and proceeding to the erase editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAndSuitScreenTest {

    /** A camera whose pictures are a JPEG of {@link #halves}, 40 by 20. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera being shadowed, which is handed back to the picture
         * callback.
         */
        @RealObject
        Camera realCamera;

        /**
         * Ignores the shutter and raw callbacks and calls the JPEG callback at once, on the
         * calling thread, with a 40 by 20 red-and-blue JPEG.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps the colours close, though not exact, which is why the camera test
            // uses assertNear.
            halves(40, 20).compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }

    @Test
    public void mainButtonsOpenTheirScreens() {
        Will_Soft_MainActivity main = Robolectric.buildActivity(Will_Soft_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        assertEquals(Will_Soft_SetPoliceSuitActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.creation).performClick();
        Intent creation = shadowOf(main).getNextStartedActivity();
        assertEquals(Will_Soft_MyCreationActivity.class.getName(), creation.getComponent().getClassName());
        // Building the creation screen from the started intent checks that it starts without
        // throwing.
        Robolectric.buildActivity(Will_Soft_MyCreationActivity.class, creation).setup();
    }

    @Test
    public void galleryPictureShowsAsThePhoto() throws Exception {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        pickFromGallery(suit);
        Bitmap shown = photo(suit);
        // The 60 by 30 picked picture is shown at its own width, so pixels can be checked at file
        // coordinates.
        assertEquals(60, shown.getWidth());
        // x 5 is in the red left half and x 55 in the blue right half, which spans x 30 to 59.
        assertEquals(Color.RED, shown.getPixel(5, 15));
        assertEquals(Color.BLUE, shown.getPixel(55, 15));

        // Flip mirrors the photo left to right.
        suit.findViewById(R.id.btnflip).performClick();
        // After the flip the two halves have swapped sides.
        assertEquals(Color.BLUE, photo(suit).getPixel(5, 15));
        assertEquals(Color.RED, photo(suit).getPixel(55, 15));
    }

    @Test
    public void galleryPictureWithAnUnlistedOrientationTakesTheGallerysAngle() throws Exception {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        File file = new File(suit.getFilesDir(), "mirrored.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves(60, 30).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The orientation tag is written as a decimal string; flip horizontal is not a rotation.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        exif.saveAttributes();
        pick(suit, file);
        // The gallery's row for the picture, matched on its size, gives 0 degrees.
        assertEquals(60, photo(suit).getWidth());
        assertEquals(30, photo(suit).getHeight());
    }

    @Test
    public void pinchZoomStaysWhenOneFingerLiftsAndTheOtherMoves() throws Exception {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        pickFromGallery(suit);
        ImageView photoView = suit.findViewById(R.id.image2);
        // The first finger goes down alone at 100, 100.
        touch(photoView, MotionEvent.ACTION_DOWN, 100, 100);
        float before = scaleOf(photoView);
        // Puts pointer index 1 into the action's index bits, marking the second finger as the one
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers start 100 px apart.
        touch(photoView, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 100);
        // The second finger moves to 300, so the gap grows from 100 to 200 px and the scale
        // doubles.
        touch(photoView, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(2 * before, scaleOf(photoView), 0.001);
        // The second finger lifts; the next event has only the first finger.
        touch(photoView, MotionEvent.ACTION_POINTER_UP | second, 100, 100, 300, 100);
        touch(photoView, MotionEvent.ACTION_MOVE, 110, 100);
        // A one-finger move after the lift keeps the pinch scale.
        assertEquals(2 * before, scaleOf(photoView), 0.001);
    }

    @Test
    public void aMissingPermissionIsAskedFor() {
        // Only CAMERA is granted, yet the request lists READ_EXTERNAL_STORAGE first and CAMERA
        // after it.
        Will_Soft_SetPoliceSuitActivity suit = suitScreen(Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(suit).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void cameraPictureShowsTurnedAsThePhoto() {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        takePicture(suit);
        // The 40 by 20 picture (red left, blue right) is turned 90 degrees clockwise.
        Bitmap shown = photo(suit);
        // Turned clockwise, the 40 by 20 picture becomes 20 by 40, with its red left half on top
        // and its blue right half below.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertNear(Color.RED, shown.getPixel(10, 5));
        assertNear(Color.BLUE, shown.getPixel(10, 35));
    }

    @Test
    public void emptyCameraPictureRestartsTheScreen() {
        // No JpegCamera here, so the capture gets an empty picture.
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        takePicture(suit);
        // The screen finishes and starts a new copy of itself instead of showing a photo.
        assertTrue(suit.isFinishing());
        assertEquals(Will_Soft_SetPoliceSuitActivity.class.getName(),
                shadowOf(suit).getNextStartedActivity().getComponent().getClassName());
        assertNull(((ImageView) suit.findViewById(R.id.image2)).getDrawable());
    }

    @Test
    public void nextAndPreviousWrapThroughTheSuits() throws Exception {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        // The suit asset folder holds three pictures.
        String[] names = suit.getAssets().list("suit");
        assertEquals(3, names.length);
        // Starting at index 0, Next shows names[1], names[2] and then wraps to names[0].
        for (int i = 1; i <= 3; i++) {
            suit.findViewById(R.id.btnnext).performClick();
            assertSuit(suit, names[i % 3]);
        }
        // Previous from index 0 wraps back to names[2].
        suit.findViewById(R.id.btnprevious).performClick();
        assertSuit(suit, names[2]);
    }

    @Test
    public void suitFlipTogglesMirrorAndSelectedIndex() {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        ImageView suitImage = suit.findViewById(R.id.image3);
        suit.findViewById(R.id.btnflipbk).performClick();
        // The first flip mirrors the suit with rotationY -180 and sets selectedIndex to 1; the
        // second flip undoes both.
        assertEquals(-180f, suitImage.getRotationY(), 0f);
        assertEquals(1, Will_Soft_Constant.selectedIndex);
        suit.findViewById(R.id.btnflipbk).performClick();
        assertEquals(0f, suitImage.getRotationY(), 0f);
        assertEquals(0, Will_Soft_Constant.selectedIndex);
    }

    @Test
    public void proceedSnapshotsPhotoAndSuitOnlyWithAPhoto() throws Exception {
        Will_Soft_SetPoliceSuitActivity suit = suitScreen();
        // With no photo picked, the eraser button starts nothing.
        suit.findViewById(R.id.eraser).performClick();
        assertNull(shadowOf(suit).getNextStartedActivity());

        // Cleared so that the checks below can only see snapshots the eraser button made.
        Will_Soft_Constant.mBitmap = null;
        Will_Soft_Constant.frame = null;
        pickFromGallery(suit);
        suit.findViewById(R.id.eraser).performClick();
        assertEquals(Will_Soft_SetImageActivity.class.getName(),
                shadowOf(suit).getNextStartedActivity().getComponent().getClassName());
        ImageView photoView = suit.findViewById(R.id.image2);
        ImageView suitImage = suit.findViewById(R.id.image3);
        // The view is wider than the 60 px picture, so sizes that match the view show the snapshot
        // is of the view, not of the picked bitmap.
        assertTrue(photoView.getWidth() > 60);
        assertEquals(photoView.getWidth(), Will_Soft_Constant.mBitmap.getWidth());
        assertEquals(photoView.getHeight(), Will_Soft_Constant.mBitmap.getHeight());
        assertEquals(suitImage.getWidth(), Will_Soft_Constant.frame.getWidth());
        assertEquals(suitImage.getHeight(), Will_Soft_Constant.frame.getHeight());
        // Red at x 5 and blue at x 55 in the snapshot, just as in the picked file.
        assertEquals(Color.RED, Will_Soft_Constant.mBitmap.getPixel(5, 15));
        assertEquals(Color.BLUE, Will_Soft_Constant.mBitmap.getPixel(55, 15));
    }

    private static Will_Soft_SetPoliceSuitActivity suitScreen() {
        // Both permissions, so no permission request gets in the way.
        return suitScreen(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the suit screen the way Start on the main screen does, with these permissions granted. */
    private static Will_Soft_SetPoliceSuitActivity suitScreen(String... granted) {
        // Granted before the main screen is built, so every later permission check sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Will_Soft_MainActivity main = Robolectric.buildActivity(Will_Soft_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from Start's own intent, so the suit screen gets whatever extras Start passes.
        return Robolectric.buildActivity(Will_Soft_SetPoliceSuitActivity.class, intent).setup().get();
    }

    /** Picks a 60 by 30 PNG of {@link #halves} through the gallery button. */
    private static void pickFromGallery(Activity suit) throws Exception {
        File file = new File(suit.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves(60, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(suit, file);
    }

    /** Picks the file through the gallery button. */
    private static void pick(Activity suit, File file) {
        // Must run before the result is received, since the screen queries the provider while
        // handling it.
        TestMediaProvider.install(file.getPath());
        suit.findViewById(R.id.btngallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(suit).getNextStartedActivityForResult();
        // The gallery button must ask with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The row id 7 is never read; TestMediaProvider answers every query with the installed
        // path.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(suit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Brings up the camera as the system would and presses capture. */
    private static void takePicture(Will_Soft_SetPoliceSuitActivity suit) {
        // captured is a static field, so it is reset here before capture is pressed.
        Will_Soft_SetPoliceSuitActivity.captured = false;
        SurfaceHolder holder = ((SurfaceView) suit.findViewById(R.id.cameSurface)).getHolder();
        // The surface callbacks are called directly, with a 320 by 470 RGBA surface, before
        // capture is pressed.
        suit.surfaceCreated(holder);
        suit.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 470);
        suit.findViewById(R.id.btnCapture).performClick();
    }

    /** Sends a touch with a pointer at each x, y pair. */
    private static void touch(ImageView view, int action, float... xy) {
        // One pointer per x, y pair; four numbers make two pointers.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, 0 for the first finger and 1 for the second.
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times 0, no meta or button state, precision 1, and device id, edge flags,
        // source and flags all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale, which equals the zoom while the image is not rotated.
        return values[0];
    }

    /** A picture red in its left half and blue in its right half. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Blue covers x from width / 2 to width; for 60 that is x 30 to 59, and red fills 0 to 29.
        new Canvas(bitmap).drawRect(width / 2, 0, width, height, paint);
        return bitmap;
    }

    private static Bitmap photo(Activity suit) {
        // Reads the bitmap that image2 shows.
        return ((BitmapDrawable) ((ImageView) suit.findViewById(R.id.image2)).getDrawable()).getBitmap();
    }

    private static void assertSuit(Activity suit, String name) throws Exception {
        Bitmap asset = BitmapFactory.decodeStream(suit.getAssets().open("suit/" + name));
        Bitmap shown = ((BitmapDrawable) ((ImageView) suit.findViewById(R.id.image3)).getDrawable()).getBitmap();
        // sameAs compares size, config and every pixel; the name is the failure message.
        assertTrue(name, asset.sameAs(shown));
    }

    /** JPEG colours are close, not exact. */
    private static void assertNear(int expected, int actual) {
        // Each of red, green and blue must be within 39 of the expected value; the actual colour
        // in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
