package com.fenveza.softtech.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Loads camera and gallery pictures at a size near the screen and stands them upright.
 */
public class Will_Soft_BitmapCompression {

	/**
	 * Decodes the file at the largest power-of-two sample size that still leaves it at least
	 * height x width. For example, 4000x3000 for 1920x1080 is decoded at 1/2, as 2000x1500.
	 */
	public static Bitmap decodeFile(File file, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight, and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Halves again only while both sides would stay at or above the target. The result is
		// therefore never below the target unless the file already is. The arguments are height
		// first, then width.
		while (options.outHeight / (sample * 2) >= height && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Returns the bitmap turned by the file's EXIF orientation (90, 180 or 270 degrees), or the
	 * same bitmap when it is already upright or the EXIF data cannot be read.
	 */
	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
		int degrees;
		try {
			switch (new ExifInterface(file.getPath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				// Flipped and transposed orientations also come back unturned.
				return bitmap;
			}
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotates with filtering into a new bitmap. The bitmap passed in is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
