/*
 * Tints an ImageView by setting a fixed 4x5 color matrix on it through ColorMatrixColorFilter, one
 * static method per look. Each method builds its matrix, stores it in the shared static
 * currentMatrix, sets the filter and returns the same view. A later call replaces the earlier
 * filter, so effects never stack. In the row-major layout, each output channel R, G, B, A is a
 * weighted sum of the input channels plus an offset, clamped to 0–255.
 */
package com.fenveza.softtech.effect;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class Will_Soft_Effect {
	// Last applied color matrix, identity by default
	public static float[] currentMatrix = new float[] { 1, 0, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * Every channel maps to itself with no offset, so this undoes any earlier effect.
	 */
	public static ImageView original(ImageView img) {
		float[] matrix = { // transform the Image
				1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	// GrayScal Image
	public static ImageView grey(ImageView img) {
		// Each color row's weights sum to 1.0, so R, G and B all become one weighted average, and
		// white stays 255.
		float[] matrix = { // transform the Image
				0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0,
				0.213f, 0.715f, 0.072f, 0, 0, 0, 0, 0, 1, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	// Sepia Image
	public static ImageView sepia(ImageView img) {

		ColorMatrix sepia = sepiaMatrix();
		currentMatrix = sepia.getArray();
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
				sepia);
		img.setColorFilter(filter);
		return img;

	}

	/**
	 * Saturation 0 greys the image first, and postConcat then applies the blue scale after it, so
	 * grey 100 becomes 100, 100, 80.
	 */
	private static ColorMatrix sepiaMatrix() {
		ColorMatrix sepia = new ColorMatrix();
		sepia.setSaturation(0);
		ColorMatrix tint = new ColorMatrix();
		tint.setScale(1, 1, 0.8f, 1);
		sepia.postConcat(tint);
		return sepia;
	}

	// Toon Image
	public static ImageView toon(ImageView img) {
		// Blue times -1.8 clamps to 0, and alpha becomes A minus R, so an opaque pure red pixel
		// ends fully transparent.
		float[] matrix = new float[] { 0.5F, 0, 0, 0, 0, 0, .20F, 0, 0, 0, 0,
				0, -1.80F, 0, 0, -1, 0, 0, 1, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView bloom(ImageView img) {
		// Each color becomes 3.2x minus 280.5, so inputs below about 88 clamp to 0 and 128 maps to
		// about 129.
		float[] matrix = new float[] { 3.2F, 0, 0, 0, -280.5f, 0,
				3.2F, 0, 0, -280.5f, 0, 0, 3.2F, 0, -280.5f, 0,
				0, 0, 1, 0 }; // bloom

		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView akkao(ImageView img) {
		// The mapping is 1.5x minus 63.75, so 128 gives 128.25, 42.5 and below clamp to 0, and
		// 212.5 and above clamp to 255.
		float[] matrix = new float[] { 1 * 1.5f, 0, 0, 0, -0.25f * 255f, 0,
				1 * 1.5f, 0, 0, -0.25f * 255f, 0, 0, 1 * 1.5f, 0, -0.25f * 255f,
				0, 0, 0, 1, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView old(ImageView img) {
		// Colors are doubled, so 128 and above clamp to 255, and alpha is halved, so an opaque
		// pixel ends at 127.5.
		float[] matrix = new float[] { 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2,
				0, 0, 0, 0, 0, .5f, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView moon(ImageView img) {
		float[] matrix = new float[] { 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2,
				0, 0, 0, 0, 0, 1, 0, -0.1F, -0.1F, -0.1F, 0.0F, 1.0F };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView tinted(ImageView img) {
		// Colors become the constants 60, 60, 90, and alpha becomes 255 minus the weighted
		// brightness, so white turns transparent and black stays opaque.
		float[] matrix = new float[] { 0, 0, 0, 0, 60, 0, 0, 0, 0, 60, 0, 0,
				0, 0, 90, -0.213f, -0.715f, -0.072f, 0, 255 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView night(ImageView img) {
		float[] matrix = new float[] { 1, 0, 0, 0, -60f, 0, 1, 0, 0, -60f, 0,
				0, 1, 0, -90f, 0, 0, 0, 1, 0 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView moonrise(ImageView img) {
		// These are night's color rows with tinted's alpha row, so white becomes 195, 195, 165 at
		// alpha 0.
		float[] matrix = new float[] { 1, 0, 0, 0, -60f, 0, 1, 0, 0, -60f, 0,
				0, 1, 0, -90f, -0.213f, -0.715f, -0.072f, 0, 255 };
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView midnight(ImageView img) {

		// Every color row is zero and alpha takes the red value, so red 200 yields black at alpha
		// 200.
		float[] matrix = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 1, 0, 0, 0, 0 }; // midnight, dark
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;

	}

	public static ImageView charm(ImageView img) {
		// Only channel scales, no offsets: red 200 gives 275, clamped to 255, and opaque alpha
		// stays 255.
		float[] matrix = new float[] { 1.375f, 0, 0, 0, 0, 0, 1.390625f, 0, 0,
				0, 0, 0, 1.1640625f, 0, 0, 0, 0, 0, 1.6796875f, 0 }; // charm
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView happy(ImageView img) {
		// This follows charm's pattern, and red 100 becomes about 152.
		float[] matrix = new float[] { 1.5234375f, 0, 0, 0, 0, 0, 1.203125f,
				0, 0, 0, 0, 0, 1.015625f, 0, 0, 0, 0, 0, 1.28125f, 0 }; // Happy
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView candy(ImageView img) {
		float[] matrix = new float[] { 1.0390625f, 0, 0, 0, 0, 0, 1.3671875f,
				0, 0, 0, 0, 0, 1.5f, 0, 0, 0, 0, 0, 1.4921875f, 0 }; // Candy
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView smoky(ImageView img) {
		float[] matrix = new float[] { 1.5625f, 0, 0, 0, 0, 0, 1.565625f, 0,
				0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.5234375f, 0 }; // Smoky
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView green(ImageView img) {
		// The alpha scale is below 1, so an opaque pixel drops to about 205.
		float[] matrix = new float[] { 0.9609375f, 0, 0, 0, 0, 0, 1.6171875f,
				0, 0, 0, 0, 0, 1.40625f, 0, 0, 0, 0, 0, 0.8046875f, 0 }; // Green
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;
	}

	public static ImageView blue(ImageView img) {
		float[] matrix = new float[] { 1.1953125f, 0, 0, 0, 0, 0, 0.671875f,
				0, 0, 0, 0, 0, 0.3984375f, 0, 0, 0, 0, 0, 0.7265625f, 0 }; // Blue
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;

	}

	public static ImageView gold(ImageView img) {
		// The color scales match blue(), and only alpha differs: at 1.87, any alpha above about
		// 136 clamps to 255.
		float[] matrix = new float[] { 1.1953125f, 0, 0, 0, 0, 0, 0.671875f,
				0, 0, 0, 0, 0, 0.3984375f, 0, 0, 0, 0, 0, 1.8671875f, 0 }; // Gold
		currentMatrix = matrix;
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		img.setColorFilter(filter);
		return img;

	}

}
