/*
 * Robolectric tests that build the compose screen and drive it as a user would: clicks on its
 * buttons, results handed back from the chooser screens it starts, and touch events sent to the
 * photo and to the rlsave group. Each check reads back what the screen shows, such as the centre
 * pixel of a view, the bitmap in the effect view, the child count of rlsave or the photo's
 * translation. Helpers at the end make solid and two-colour bitmaps, write them to files and
 * compare colours loosely where JPEG compression has shifted them.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenveza.softtech.helper.Will_Soft_BitmapCompression;
import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_StickerView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compose screen: background, camera and gallery, stickers, text and the photo drag. */
@RunWith(RobolectricTestRunner.class)
public class ComposeScreenTest {

    private Will_Soft_SetBackgroundView screen;
    private ViewGroup rlsave;
    private ImageView effect;

    @Before
    public void setUp() {
        // Both static fields are set before the activity is built, so every test starts from the
        // same values and not from whatever an earlier test left.
        Will_Soft_Const.cropimg = null;
        Will_Soft_Const.erase_bmp_view = solid(40, 40, Color.GREEN);
        screen = Robolectric.buildActivity(Will_Soft_SetBackgroundView.class).setup().get();
        rlsave = screen.findViewById(R.id.rlsave);
        effect = screen.findViewById(R.id.iv_effect_img);
    }

    @Test
    public void backgroundFromGridNoneAndConfirmedColour() throws Exception {
        click(R.id.ivbgs);
        click(R.id.ivBackground);
        // Position 1 in the background grid is expected to be bg2.png, so the effect view's centre
        // must match that asset's centre pixel.
        chooseFromGrid(Will_Soft_BackgroundViewActivity.class, R.id.bg_grid, 1);
        Bitmap bg = asset("background/bg2.png");
        assertEquals(bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2), centre(effect));

        click(R.id.ivNone);
        assertEquals(Color.WHITE, centre(effect));

        ColorPicker picker = screen.findViewById(R.id.picker);
        click(R.id.ivcolor);
        picker.setColor(Color.RED);
        click(R.id.color_ok);
        assertEquals(Color.RED, centre(effect));
        click(R.id.ivcolor);
        picker.setColor(Color.BLUE);
        // Cancel must discard the blue chosen in the picker and keep the red confirmed before it.
        click(R.id.color_cancle);
        assertEquals(Color.RED, centre(effect));
    }

    @Test
    public void cameraPictureIsTurnedUprightAndGalleryPictureShows() throws Exception {
        TestMediaProvider.install("unused");
        click(R.id.ivbgs);
        click(R.id.ivcamera);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The camera writes a landscape JPEG, red on the left, taken with the phone turned.
        File shot = Will_Soft_SetBackgroundView.mFileTemp;
        shot.getParentFile().mkdirs();
        // An 80x40 picture, red on its left half; EXIF rotate-90 turns it clockwise to 40x80,
        // which moves the red half to the top and the blue half to the bottom, as the asserts
        // expect.
        write(halves(80, 40), shot, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) effect.getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
        // Colours are compared loosely because JPEG compression shifts them a little.
        assertNear(Color.RED, shown.getPixel(shown.getWidth() / 2, 5));
        assertNear(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 5));

        // A gallery pick is shown as it is.
        click(R.id.ivgallery);
        asked = shadowOf(screen).getNextStartedActivityForResult();
        File picked = new File(screen.getCacheDir(), "picked.png");
        write(halves(80, 40), picked, Bitmap.CompressFormat.PNG);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shown = ((BitmapDrawable) effect.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > shown.getHeight());
        assertNear(Color.RED, shown.getPixel(5, shown.getHeight() / 2));

        // A pick that is no picture asks to try again and leaves the shown picture.
        click(R.id.ivgallery);
        asked = shadowOf(screen).getNextStartedActivityForResult();
        File notes = new File(screen.getCacheDir(), "notes.txt");
        notes.createNewFile();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertEquals("Plaese Try Again", ShadowToast.getTextOfLatestToast());
        // assertSame checks the very same bitmap object, so the failed pick must not have replaced
        // or reloaded it.
        assertSame(shown, ((BitmapDrawable) effect.getDrawable()).getBitmap());
    }

    @Test
    public void stickerFromCategoryShowsAndItsHandleDeletesIt() throws Exception {
        Will_Soft_StickerView sticker = addSticker();
        // The sticker sits at its own size in the middle of the view, its delete handle at its top-left.
        Bitmap chosen = asset("sticker/2/a.png");
        // The chosen sticker is 96x96, so its own centre pixel (48, 48) lands at the view's
        // centre.
        assertEquals(chosen.getPixel(48, 48), centre(sticker));
        float left = (sticker.getWidth() - 96) / 2f, top = (sticker.getHeight() - 96) / 2f;
        // The touch goes to the parent group, which hands it to the sticker; it lands on the
        // top-left corner, where the delete handle sits.
        touch(rlsave, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(2, rlsave.getChildCount());
    }

    @Test
    public void textWithChosenFontBecomesStickerAndEmptyTextIsRefused() throws Exception {
        click(R.id.textfont);
        click(R.id.txt_ok);
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        // An empty text is refused, so rlsave still has only its two starting children.
        assertEquals(2, rlsave.getChildCount());

        // The last edit deletes a letter, and the text left still counts.
        EditText edit = screen.findViewById(R.id.edit);
        edit.setText("Hello!");
        edit.getText().delete(5, 6);
        ShadowLooper.idleMainLooper();
        // The second font row is DejaVuSerif; the first font is the default.
        ViewGroup fonts = screen.findViewById(R.id.text_grid);
        fonts.getChildAt(1).performClick();
        click(R.id.txt_ok);
        assertEquals(3, rlsave.getChildCount());
        Typeface chosen = Typeface.createFromAsset(screen.getAssets(), "font/DejaVuSerif.ttf");
        Bitmap text = ((Will_Soft_StickerView) rlsave.getChildAt(2)).fbitmap;
        // sameAs compares every pixel, so the sticker must equal a fresh rendering of "Hello" in
        // black with the DejaVuSerif face.
        assertTrue(text.sameAs(screen.textAsBitmap("Hello", Color.BLACK, chosen)));
    }

    @Test
    public void dragMovesThePhotoByTheFingersTravel() {
        View photo = screen.findViewById(R.id.iv_back_img);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 150);
        touch(photo, MotionEvent.ACTION_UP, 130, 150);
        // The finger travels 130 - 100 = 30 across and 150 - 100 = 50 down, and the photo's
        // translation must change by exactly that.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(50, photo.getTranslationY(), 0.01);
    }

    @Test
    public void stickerHandleScalesAboutCentreAndMissesReachThePhoto() throws Exception {
        Will_Soft_StickerView sticker = addSticker();
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        // Dragging the bottom-right handle twice as far from the centre doubles the sticker.
        touch(rlsave, MotionEvent.ACTION_DOWN, cx + 48, cy + 48);
        // Moving to 96 px on the same diagonal doubles the distance from the centre without
        // changing its angle, so the sticker is scaled by 2 with no turn and grows to 192x192.
        touch(rlsave, MotionEvent.ACTION_MOVE, cx + 96, cy + 96);
        touch(rlsave, MotionEvent.ACTION_UP, cx + 96, cy + 96);
        // A touch beside the sticker goes on to the photo below it.
        View photo = screen.findViewById(R.id.iv_back_img);
        // Point (5, 5) misses both the sticker and its handles, so the sticker does not consume it
        // and the photo below receives the drag; 25 - 5 = 20 px of travel.
        touch(rlsave, MotionEvent.ACTION_DOWN, 5, 5);
        touch(rlsave, MotionEvent.ACTION_MOVE, 25, 5);
        assertEquals(20, photo.getTranslationX(), 0.01);
        // The delete handle is now at the doubled sticker's top-left corner.
        touch(rlsave, MotionEvent.ACTION_DOWN, cx - 96, cy - 96);
        assertEquals(2, rlsave.getChildCount());
    }

    @Test
    public void largePictureIsSampledDownByAPowerOfTwo() throws Exception {
        File big = new File(screen.getCacheDir(), "big.png");
        write(solid(1400, 2000, Color.RED), big, Bitmap.CompressFormat.PNG);
        Bitmap decoded = Will_Soft_BitmapCompression.decodeFile(big, 470, 320);
        assertEquals(350, decoded.getWidth());
        assertEquals(500, decoded.getHeight());
    }

    private Will_Soft_StickerView addSticker() throws Exception {
        click(R.id.ivmore);
        click(R.id.sticker3);
        chooseFromGrid(Will_Soft_ChooesStickerActivity.class, R.id.sticker_grid, 0);
        // The new sticker is added after the two starting children, so it is child 2.
        assertEquals(3, rlsave.getChildCount());
        return (Will_Soft_StickerView) rlsave.getChildAt(2);
    }

    /** Opens the screen this one asked for, taps a grid item there and hands its result back. */
    private void chooseFromGrid(Class<? extends Activity> chooser, int gridId, int position) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Activity from = Robolectric.buildActivity(chooser, asked.intent).setup().get();
        AdapterView<?> items = from.findViewById(gridId);
        // performItemClick runs the grid's item listener with no item view; the position doubles
        // as the id.
        items.performItemClick(null, position, position);
        // The chooser is expected to set its result and finish itself on that tap.
        assertTrue(from.isFinishing());
        // Hands the chooser's own result code and data back to the compose screen as if the
        // chooser had closed.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs any work the click posted to the main looper before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and there is a single pointer at (x, y).
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // dispatchTouchEvent lets a parent group route the event to its children, as it does on a
        // device.
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been handled.
        event.recycle();
    }

    private static int centre(View view) {
        // Draws the view at its laid-out size; a view that has not been laid out has zero size and
        // createBitmap would throw.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private Bitmap asset(String path) throws Exception {
        try (InputStream in = screen.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Red on the left half, blue on the right. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = solid(width, height, Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to the left half, leaving the right half blue.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the JPEG close to the source; for PNG the quality value is
            // ignored.
            bitmap.compress(format, 100, out);
        }
    }

    private static void assertNear(int expected, int actual) {
        // Only red and blue are checked, since the test colours differ in those channels; the
        // message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
