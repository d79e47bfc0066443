/*
 * Process-wide static holders share bitmaps, an index and flags, and any class may overwrite them.
 */
package com.fenveza.softtech.helper;

import android.graphics.Bitmap;

public class Will_Soft_Constant 
{
	public static Bitmap mBitmap=null;
	public static Bitmap frame;
	public static int selectedIndex = 0;
	public static boolean stop = true;
	public static boolean viewstop = true;
	public static Bitmap erase_bmp_view;
	public static Bitmap FinalBitmap = null;
	
}
