package com.fenveza.softtech.multiTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and turns it with two, through the view's
 * translation, scale and rotation. Screen (raw) coordinates are used, so they do not shift as the
 * view moves under the fingers.
 */
public class Will_Soft_MultiTouchListener implements View.OnTouchListener {
	private float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		// When the first finger lifts, the second one carries on the drag.
		int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// getRawX(int) and getRawY(int) need API level 29 or higher.
		float x = event.getRawX(index), y = event.getRawY(index);
		if (action == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				// lastSpan and lastAngle come from the previous event with two or more fingers,
				// the second finger's down included, so a pinch starts without a jump.
				float scale = span(event) / lastSpan;
				view.setScaleX(view.getScaleX() * scale);
				view.setScaleY(view.getScaleY() * scale);
				view.setRotation(view.getRotation() + angle(event) - lastAngle);
			} else {
				view.setTranslationX(view.getTranslationX() + x - lastX);
				view.setTranslationY(view.getTranslationY() + y - lastY);
			}
		}
		// Kept on every event, so the drag carries on from where the finger is now.
		lastX = x;
		lastY = y;
		if (event.getPointerCount() > 1) {
			lastSpan = span(event);
			lastAngle = angle(event);
		}
		// Claims the whole gesture for this view.
		return true;
	}

	/** Distance between the first two fingers */
	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
	}

	/** Direction from the first finger to the second, in degrees */
	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
	}
}
