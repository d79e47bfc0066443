package com.fenveza.softtech.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * The library colour wheel under this app's name, so layouts can inflate it.
 */
public class Will_Soft_ColorPicker extends ColorPicker {

	public Will_Soft_ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
