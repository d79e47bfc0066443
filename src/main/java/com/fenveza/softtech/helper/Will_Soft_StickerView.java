package com.fenveza.softtech.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the picture that can be dragged, and scaled and turned about its centre.
 * Its placement is kept in a Matrix. In edit mode a frame is drawn around it, with a delete
 * handle at the bitmap's top-left corner and a scale/rotate handle at its bottom-right corner.
 * Touches that miss the sticker and its handles are not consumed, so they reach the views below.
 */
public class Will_Soft_StickerView extends View {
	/** Radius of the handles, drawn and hit-tested, in dp */
	private static final float HANDLE_RADIUS = 20;
	private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_SCALE = 2;

	public Bitmap fbitmap;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private boolean isInEdit = true;
	private int mode;
	private float lastX, lastY;
	private OperationListener operationListener;

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(Will_Soft_StickerView stickerView);

		void onTop(Will_Soft_StickerView stickerView);
	}

	public Will_Soft_StickerView(Context context) {
		super(context);
		// For example, 20 dp at density 3 is 60 px.
		radius = HANDLE_RADIUS * getResources().getDisplayMetrics().density;
	}

	/** Shows the bitmap at its own size, centred in the view. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		center();
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** Shows or hides the frame and its handles. */
	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	private void center() {
		// Sets the matrix afresh, dropping any move, scale or turn. Before layout the size is 0,
		// so the bitmap sits off to the top-left.
		matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The sticker is set before the view is laid out, so it is centred again once it has a size.
		if (oldw == 0 && oldh == 0) {
			// Later size changes keep the current placement.
			center();
		}
	}

	/** The bitmap's corners (top-left, top-right, bottom-right, bottom-left) in view coordinates */
	private float[] corners() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		// The order is top-left, top-right, bottom-right, bottom-left. So c[0..1] is the delete
		// handle and c[4..5] the scale handle.
		float[] points = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
		if (isInEdit) {
			float[] c = corners();
			Path frame = new Path();
			frame.moveTo(c[0], c[1]);
			frame.lineTo(c[2], c[3]);
			frame.lineTo(c[4], c[5]);
			frame.lineTo(c[6], c[7]);
			frame.close();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawPath(frame, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawCircle(c[0], c[1], radius, paint);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(c[4], c[5], radius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			mode = MODE_NONE;
			// The delete handle is tested first, so it wins where it overlaps the bitmap.
			// operationListener is called without a null check, so it must be set before the first
			// touch that hits.
			if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= radius) {
				operationListener.onDeleteClick();
			} else if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= radius) {
				mode = MODE_SCALE;
			} else if (onSticker(x, y)) {
				mode = MODE_MOVE;
				if (!isInEdit) {
					operationListener.onEdit(this);
				}
				operationListener.onTop(this);
			} else {
				// Not claiming the down means this view gets nothing more of the gesture, so it
				// goes to the views below.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_MOVE) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == MODE_SCALE) {
				// The handle's distance from the centre sets the size, and its direction the turn.
				float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				float cx = centre[0], cy = centre[1];
				// For example, the handle moving from 68 to 136 px from the centre doubles the
				// sticker.
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
				matrix.postScale(scale, scale, cx, cy);
				// Turns by the change in the handle's direction as seen from the centre.
				matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
			}
			invalidate();
			break;
		}
		// Also set on the down, so the first move is measured from where the finger landed.
		lastX = x;
		lastY = y;
		return true;
	}

	/** Whether the point falls on the bitmap, mapped back through the inverted matrix */
	private boolean onSticker(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// Right and bottom edges are excluded. The test is in bitmap pixels, so it holds at any
		// scale or turn.
		return point[0] >= 0 && point[0] < bitmap.getWidth() && point[1] >= 0 && point[1] < bitmap.getHeight();
	}
}
