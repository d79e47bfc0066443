package com.fenveza.softtech.helper;

import android.content.res.Resources;

/**
 * Display size read from the system resources, so it needs no context and no setup.
 */
public class Will_Soft_DisplayMetricsHandler {
	/** The display's width in pixels. */
	public static int getScreenWidth() {
		// The width of the whole display, not of any one window or view.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
