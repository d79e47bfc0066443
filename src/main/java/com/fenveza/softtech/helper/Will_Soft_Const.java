/*
 * Static slots share bitmaps, flags and a height across the whole process, with no synchronization
 * or clearing.
 */
package com.fenveza.softtech.helper;

import android.graphics.Bitmap;

public class Will_Soft_Const {
	public static Bitmap cropimg = null;
	public static Bitmap erase_bmp_view;
	public static boolean stop = true;
	public static boolean viewstop = true;
	public static Bitmap sticker_bitmap = null;
	public static Bitmap BgBit_bitmap = null;
	public static int HEIGHT;
	
}
