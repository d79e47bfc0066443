/*
 * Tests of the erase editor screen, Will_Soft_SetImageActivity, run under Robolectric. Each test
 * reaches the editor through open: either through the real suit screen, or through openBands,
 * which puts a 90 by 120 three-band photo and a transparent frame into Will_Soft_Constant's static
 * fields first. open stores the editor, its hover view and the image rect centred in that view.
 * touch and stroke then send events at points given relative to that rect. draw renders the hover
 * view so its pixels can be checked. open must run before touch, stroke, draw or pixel, since they
 * all read the fields it sets.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseEditorTest {

    /** The bands of the test photo, top to bottom: A and B are near colours, C is far. */
    private static final int A = Color.rgb(200, 40, 40), B = Color.rgb(220, 40, 40), C = Color.rgb(40, 40, 200);

    /**
     * Set by open and replaced on each call; the tests read its buttons and seek bars through
     * findViewById.
     */
    private Will_Soft_SetImageActivity editor;
    /**
     * The editor's mHoverView: it receives every touch and is the view rendered by draw.
     */
    private View hover;
    /** The image rect in the hover view. */
    private int left, top, width, height;

    @Test
    public void proceedShowsThePhotoUnderTheSuit() throws Exception {
        // A 1000 by 1000 photo of one colour, so any spot that the suit leaves clear must show C.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(1000, 1000, C).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery query answers with this file's path, whatever Uri the result carries.
        TestMediaProvider.install(file.getPath());
        Will_Soft_SetPoliceSuitActivity suit = Robolectric.buildActivity(Will_Soft_SetPoliceSuitActivity.class).setup().get();
        suit.findViewById(R.id.btngallery).performClick();
        // The gallery button starts an activity for a result; the test answers that request itself
        // with RESULT_OK and a media Uri.
        Intent pick = shadowOf(suit).getNextStartedActivityForResult().intent;
        shadowOf(suit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Runs the work that the result posted to the main looper, so the photo is shown before
        // the suit view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView suitView = suit.findViewById(R.id.image3);
        // Points of the suit picture: above the coat (transparent) and on the coat.
        float[] points = {120, 60, 120, 290};
        // The coat colour is read in the suit bitmap's own coordinates, so it must come before
        // mapPoints, which overwrites points in place with view coordinates.
        int coat = ((BitmapDrawable) suitView.getDrawable()).getBitmap().getPixel(120, 290);
        suitView.getImageMatrix().mapPoints(points);
        suit.findViewById(R.id.eraser).performClick();
        Intent next = shadowOf(suit).getNextStartedActivity();
        assertEquals(Will_Soft_SetImageActivity.class.getName(), next.getComponent().getClassName());
        // The editor is built from the very intent that the eraser button started.
        open(next);

        // The snapshots are the size of the suit view, scaled to the editor's image rect.
        float scaleX = (float) width / suitView.getWidth(), scaleY = (float) height / suitView.getHeight();
        Bitmap shown = draw();
        // Example: if the editor's rect is half the suit view's width, scaleX is 0.5, and a view x
        // of 240 lands 120 px right of left.
        assertEquals(C, shown.getPixel(left + (int) (points[0] * scaleX), top + (int) (points[1] * scaleY)));
        assertEquals(coat, shown.getPixel(left + (int) (points[2] * scaleX), top + (int) (points[3] * scaleY)));
    }

    @Test
    public void magicTapClearsTheTappedColourAndTheThresholdNearColours() {
        openBands();
        // Puts the editor in magic mode, so a single tap clears by colour.
        editor.findViewById(R.id.magic).performClick();
        // Bands are 40 of the photo's 120 rows each, so height / 6, height / 2 and height * 5 / 6
        // are the middles of A, B and C.
        touch(MotionEvent.ACTION_DOWN, width / 2, height / 6);
        assertEquals(0, Color.alpha(pixel(draw(), height / 6)));
        // At the starting threshold, B, 20 away from A in red, survives the tap.
        assertEquals(B, pixel(draw(), height / 2));
        assertEquals(C, pixel(draw(), height * 5 / 6));

        ((SeekBar) editor.findViewById(R.id.sb_AutoErasePortion)).setProgress(30);
        // Moving the seek bar alone, with no second tap, also clears B; C, far from A, stays.
        assertEquals(0, Color.alpha(pixel(draw(), height / 2)));
        assertEquals(C, pixel(draw(), height * 5 / 6));
    }

    @Test
    public void eraserStrokeClearsItsPathAndRepairBringsItBack() {
        openBands();
        ((SeekBar) editor.findViewById(R.id.sb_Offset)).setProgress(60);
        // The brush centre runs along the middle of the B band, the finger 60 px lower in C.
        stroke(height / 2 + 60);
        assertEquals(0, Color.alpha(pixel(draw(), height / 2)));
        // A pixel 60 px above the brush line stays, so the erase does not reach that far.
        assertEquals(A, pixel(draw(), height / 2 - 60));
        // The finger's own row is not cleared, so the erase follows the brush, not the finger.
        assertEquals(C, pixel(draw(), height / 2 + 60));

        // Repair mode: the same stroke brings back the pixels the eraser removed.
        editor.findViewById(R.id.repir).performClick();
        stroke(height / 2 + 60);
        assertEquals(B, pixel(draw(), height / 2));
    }

    @Test
    public void undoAndRedoRestoreAndReapplyAStep() {
        openBands();
        View undo = editor.findViewById(R.id.imgundo), redo = editor.findViewById(R.id.imgredo);
        ((SeekBar) editor.findViewById(R.id.sb_Offset)).setProgress(0);
        // With no step taken, both buttons start disabled.
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        stroke(height / 2);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // One step undone leaves nothing to undo, so undo turns off and redo turns on.
        undo.performClick();
        assertEquals(B, pixel(draw(), height / 2));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        assertEquals(0, Color.alpha(pixel(draw(), height / 2)));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void doneHandsTheBackgroundScreenThePictureClearWhereErased() {
        openBands();
        editor.findViewById(R.id.magic).performClick();
        touch(MotionEvent.ACTION_DOWN, width / 2, height / 6);
        // Cleared so that the check below can only pass on a picture written by Done.
        Will_Soft_Const.erase_bmp_view = null;
        editor.findViewById(R.id.imgDone).performClick();
        // Moves the main looper's clock one second ahead, so that work Done delayed can run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Will_Soft_SetBackgroundView.class.getName(), next.getComponent().getClassName());
        // The picture's coordinates include the hover view's place in its parent, so every point
        // adds hover.getLeft and getTop to the image rect.
        Bitmap picture = Will_Soft_Const.erase_bmp_view;
        assertEquals(0, Color.alpha(picture.getPixel(hover.getLeft() + left + width / 2, hover.getTop() + top + height / 6)));
        assertEquals(B, picture.getPixel(hover.getLeft() + left + width / 2, hover.getTop() + top + height / 2));
    }

    @Test
    public void marginTapsAreIgnoredResetIsAStepAndANewStepDropsRedo() {
        openBands();
        View undo = editor.findViewById(R.id.imgundo), redo = editor.findViewById(R.id.imgredo);
        editor.findViewById(R.id.magic).performClick();
        // x = width + left / 2 lands in the right margin, halfway between the image's right edge
        // and the view's edge, since the rect is centred.
        touch(MotionEvent.ACTION_DOWN, width + left / 2, height / 6);
        // A margin tap clears nothing and adds no step.
        assertEquals(A, pixel(draw(), height / 6));
        assertFalse(undo.isEnabled());

        touch(MotionEvent.ACTION_DOWN, width / 2, height / 6);
        // Reset puts the picture back but counts as a step of its own, so undo returns the erased
        // state.
        editor.findViewById(R.id.imgreset).performClick();
        assertEquals(A, pixel(draw(), height / 6));
        undo.performClick();
        assertEquals(0, Color.alpha(pixel(draw(), height / 6)));
        assertTrue(redo.isEnabled());
        touch(MotionEvent.ACTION_DOWN, width / 2, height * 5 / 6);
        // A new step after an undo drops the redo.
        assertFalse(redo.isEnabled());
    }

    @Test
    public void afterAMoveTheEraserClearsThePictureUnderTheBrush() {
        openBands();
        // Zoom mode: the drag below moves the picture rather than erasing.
        editor.findViewById(R.id.zoom).performClick();
        touch(MotionEvent.ACTION_DOWN, width / 2, height / 2);
        touch(MotionEvent.ACTION_MOVE, width / 2 + 40, height / 2);
        touch(MotionEvent.ACTION_UP, width / 2 + 40, height / 2);
        Bitmap shown = draw();
        // The picture moved 40 px right, so 20 px past the rect's right edge now shows B, and the
        // first 40 px of the rect are empty.
        assertEquals(B, shown.getPixel(left + width + 20, top + height / 2));
        assertEquals(0, Color.alpha(shown.getPixel(left + 20, top + height / 2)));

        editor.findViewById(R.id.eraser).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_Offset)).setProgress(0);
        // The finger runs from a quarter to three quarters of the view's image rect; the brush is 50 px wide.
        stroke(height / 2);
        shown = draw();
        // 15 px left of where the finger starts is inside the brush's 25 px half width, so it is
        // cleared.
        assertEquals(0, Color.alpha(shown.getPixel(left + width / 4 - 15, top + height / 2)));
        // 35 px right of where the finger ends is 10 px beyond the brush's reach, so B stays.
        assertEquals(B, shown.getPixel(left + width * 3 / 4 + 35, top + height / 2));
    }

    private static Bitmap solid(int w, int h, int color) {
        // ARGB_8888, so alpha can be checked as well as colour.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A photo of three bands A, B, C under a fully transparent suit, opened in the editor. */
    private void openBands() {
        Bitmap photo = solid(90, 120, C);
        // Rows 0 to 39 become A and rows 40 to 79 become B; the stride of 90 equals the width, so
        // the rows are packed.
        photo.setPixels(band(A), 0, 90, 0, 0, 90, 40);
        photo.setPixels(band(B), 0, 90, 0, 40, 90, 40);
        // The editor reads the photo and the suit from these statics rather than from its intent.
        Will_Soft_Constant.mBitmap = photo;
        // A fully transparent frame, so nothing covers the bands.
        Will_Soft_Constant.frame = solid(90, 120, Color.TRANSPARENT);
        open(new Intent(RuntimeEnvironment.getApplication(), Will_Soft_SetImageActivity.class));
    }

    private static int[] band(int color) {
        // One band: 90 columns times 40 rows, 3600 pixels.
        int[] p = new int[90 * 40];
        Arrays.fill(p, color);
        return p;
    }

    private void open(Intent intent) {
        editor = Robolectric.buildActivity(Will_Soft_SetImageActivity.class, intent).setup().get();
        // Runs the work the editor posted at start, so the sizes read below are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        hover = editor.mHoverView;
        width = editor.final_width;
        height = Will_Soft_Const.HEIGHT;
        // The rect is taken as centred in the hover view; for example, a hover 400 wide with width
        // 300 gives left 50.
        left = (hover.getWidth() - width) / 2;
        top = (hover.getHeight() - height) / 2;
    }

    private Bitmap draw() {
        // A fresh bitmap on each call, so every check sees the editor's state at that moment.
        Bitmap b = Bitmap.createBitmap(hover.getWidth(), hover.getHeight(), Bitmap.Config.ARGB_8888);
        hover.draw(new Canvas(b));
        return b;
    }

    /** The drawn pixel at the middle of the image's width, y px from the image's top. */
    private int pixel(Bitmap shown, int y) {
        return shown.getPixel(left + width / 2, top + y);
    }

    private void touch(int action, int x, int y) {
        // Down and event times of 0 and no meta state; x and y move by left and top into the hover
        // view's coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, left + x, top + y, 0);
        hover.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Drags a finger across the image's width at y px from its top. */
    private void stroke(int y) {
        // Down at a quarter, moves at a half and three quarters, and up where the last move ended,
        // so the path has no jump at the lift.
        touch(MotionEvent.ACTION_DOWN, width / 4, y);
        touch(MotionEvent.ACTION_MOVE, width / 2, y);
        touch(MotionEvent.ACTION_MOVE, width * 3 / 4, y);
        touch(MotionEvent.ACTION_UP, width * 3 / 4, y);
    }
}
