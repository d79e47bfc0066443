package com.fenveza.softtech.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit.Will_Soft_SetImageActivity;

import java.util.ArrayList;

/**
 * Shows the photo centred with the suit frame over it, and erases, repairs, magic-erases, zooms
 * and moves the photo. Every change is a step of the undo list.
 */
public class Will_Soft_HoverView extends View {
	public static final int MAGIC_MODE = 1, MAGIC_MODE_RESTORE = 2, UNERASE_MODE = 3, MOVING_MODE = 4;
	/**
	 * Static, so the mode and tool are shared by every instance and outlive it. Mode 0, the start
	 * value, matches no constant and so takes the erase branch of onTouchEvent.
	 */
	public static int mode, selectedTool;

	Bitmap bitmap, original, frame;
	Canvas canvas;
	Rect rect;
	/** Maps bitmap coordinates to view coordinates: the centring plus any zoom and move. */
	Matrix matrix = new Matrix(), inverse = new Matrix();
	Path path = new Path();
	Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG), brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
			circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Full pixel snapshots of the photo; index is the one shown. */
	ArrayList<int[]> steps = new ArrayList<int[]>();
	/**
	 * A magicX of -1 means no point has been tapped yet.
	 */
	int index, eraseOffset, eraseSmooth, circleSpace, magicThreshold, magicX = -1, magicY;
	float circleX, circleY, lastX, lastY, distance;
	boolean touching;

	public Will_Soft_HoverView(Context context, Bitmap photo, Bitmap frame, int imageWidth, int imageHeight,
			int viewWidth, int viewHeight) {
		super(context);
		// Edits go to a mutable ARGB_8888 copy. original is only read here, as the source for
		// repair, reset and magic colours.
		bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
		original = photo;
		this.frame = frame;
		canvas = new Canvas(bitmap);
		rect = new Rect(0, 0, imageWidth, imageHeight);
		// Integer centring: an 800 px wide image in a 1080 px view starts at 140.
		matrix.setTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
		// Step 0 is the untouched photo, so undo stops at index 0.
		steps.add(pixels(bitmap));
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3);
		circlePaint.setColor(Color.RED);
	}

	public void switchMode(int mode) {
		Will_Soft_HoverView.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/** Brush diameter in screen pixels. */
	public void setEraseOffset(int progress) {
		eraseOffset = progress;
	}

	/** The brush edge is blurred by half of this in screen pixels; 0 gives a hard edge. */
	public void setEraseSmooth(int progress) {
		eraseSmooth = progress;
	}

	/** How far above the finger the brush sits, in screen pixels. */
	public void setCircleSpace(int progress) {
		circleSpace = progress;
	}

	public void setMagicThreshold(int threshold) {
		magicThreshold = threshold;
	}

	public void magicEraseBitmap() {
		magic(false);
	}

	public void magicRestoreBitmap() {
		magic(true);
	}

	/**
	 * Clears, or restores from the original, every pixel whose original colour is close to the
	 * original's colour at the last tapped point. Does nothing before the first tap.
	 */
	void magic(boolean restore) {
		if (magicX < 0) return;
		int[] photo = pixels(bitmap), colors = pixels(original);
		// Pixels are stored row by row, so the tapped point is at y * width + x. original has the
		// same size as bitmap, which is its copy.
		int picked = colors[magicY * bitmap.getWidth() + magicX];
		for (int i = 0; i < photo.length; i++) {
			int c = colors[i];
			// Close: no channel of red, green and blue differs by more than the threshold.
			if (Math.max(Math.abs(Color.red(c) - Color.red(picked)), Math.max(Math.abs(Color.green(c)
					- Color.green(picked)), Math.abs(Color.blue(c) - Color.blue(picked)))) <= magicThreshold) {
				// For example, with threshold 30, picked (200, 100, 50) and pixel (220, 90, 75),
				// the largest difference is 25. The pixel is cleared to 0, fully transparent, or
				// set back to its original colour.
				photo[i] = restore ? c : 0;
			}
		}
		setPhoto(photo);
		// The whole magic change is a single undo step.
		addStep();
		invalidate();
	}

	void setPhoto(int[] pixels) {
		bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** Drops the steps after the shown one, records the photo and tells the activity. */
	void addStep() {
		// This drops the redo history. With 5 steps and index 2 after two undos, index becomes 3,
		// steps 3 and 4 are dropped and the new photo is step 3. Each step holds width × height
		// ints, 4 MB for a 1000 × 1000 photo.
		steps.subList(++index, steps.size()).clear();
		steps.add(pixels(bitmap));
		// The view expects Will_Soft_SetImageActivity as its context; any other context fails this
		// cast.
		Will_Soft_SetImageActivity activity = (Will_Soft_SetImageActivity) getContext();
		activity.updateUndoButton();
		activity.updateRedoButton();
	}

	/** Puts the step at index back into the photo. */
	void showStep() {
		// Does not update the undo and redo buttons; addStep does that.
		setPhoto(steps.get(index));
		invalidate();
	}

	public boolean checkUndoEnable() {
		return index > 0;
	}

	public boolean checkRedoEnable() {
		return index < steps.size() - 1;
	}

	public void undo() {
		if (checkUndoEnable()) {
			index--;
			showStep();
		}
	}

	public void redo() {
		if (checkRedoEnable()) {
			index++;
			showStep();
		}
	}

	/** Returns the photo to the original as a new step. */
	public void reset() {
		// Recorded as a new step, so a reset can itself be undone.
		setPhoto(pixels(original));
		addStep();
		invalidate();
	}

	public void invalidateView() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		c.save();
		c.concat(matrix);
		// Photo and frame are both stretched to rect, imageWidth × imageHeight, whatever the
		// bitmaps' own sizes.
		c.drawBitmap(bitmap, null, rect, bitmapPaint);
		c.drawBitmap(frame, null, rect, bitmapPaint);
		c.restore();
		// Drawn after restore, in screen coordinates, so the circle keeps its screen size at any
		// zoom.
		if (touching) c.drawCircle(circleX, circleY, eraseOffset / 2f, circlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		float x = event.getX(), y = event.getY();
		// Recomputed on every event because moving mode changes matrix.
		matrix.invert(inverse);
		if (mode == MOVING_MODE) {
			if (action == MotionEvent.ACTION_POINTER_DOWN) {
				// Start of a pinch: the distance the first two-finger move scales against.
				distance = spacing(event);
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				// Drags on with the finger that stays down.
				int i = event.getActionIndex() == 0 ? 1 : 0;
				x = event.getX(i);
				y = event.getY(i);
			} else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
				float d = spacing(event);
				// Scales by the change in spacing about the fingers' midpoint. Fingers going from
				// 200 to 300 px apart zoom by 1.5.
				matrix.postScale(d / distance, d / distance, (x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
				distance = d;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// lastX and lastY were set by the previous event, the down included, so the first
				// move does not jump.
				matrix.postTranslate(x - lastX, y - lastY);
			}
			// After a finger lifts, these take the remaining finger's position, so the next move
			// carries on without a jump.
			lastX = x;
			lastY = y;
		} else if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
			float[] p = {x, y};
			inverse.mapPoints(p);
			// Only a tap inside the bitmap sets the point. Other taps keep the last point and
			// change nothing.
			if (action == MotionEvent.ACTION_DOWN && p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth()
					&& p[1] < bitmap.getHeight()) {
				magicX = (int) p[0];
				magicY = (int) p[1];
				magic(mode == MAGIC_MODE_RESTORE);
			}
		} else {
			// The brush centre, both drawn circle and erase point, is circleSpace px above the finger.
			circleX = x;
			circleY = y - circleSpace;
			float[] p = {circleX, circleY};
			inverse.mapPoints(p);
			if (action == MotionEvent.ACTION_DOWN) {
				path.reset();
				path.moveTo(p[0], p[1]);
				// mapRadius turns screen pixels into bitmap pixels, so the brush keeps its
				// on-screen size at any zoom.
				brushPaint.setStrokeWidth(inverse.mapRadius(eraseOffset));
				brushPaint.setMaskFilter(eraseSmooth > 0
						? new BlurMaskFilter(inverse.mapRadius(eraseSmooth / 2f), BlurMaskFilter.Blur.NORMAL) : null);
				boolean repair = mode == UNERASE_MODE;
				// CLEAR makes pixels transparent. SRC with a shader of the original copies the
				// original's pixels back to the same place, since canvas draws in bitmap
				// coordinates.
				brushPaint.setXfermode(new PorterDuffXfermode(repair ? PorterDuff.Mode.SRC : PorterDuff.Mode.CLEAR));
				brushPaint.setShader(repair
						? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
			}
			path.lineTo(p[0], p[1]);
			// Redraws the whole stroke over the photo as it was before the stroke.
			showStep();
			canvas.drawPath(path, brushPaint);
			touching = action != MotionEvent.ACTION_UP;
			// Lifting the finger makes the whole stroke one undo step.
			if (!touching) addStep();
		}
		invalidate();
		return true;
	}

	float spacing(MotionEvent event) {
		// Distance between the first two pointers.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
