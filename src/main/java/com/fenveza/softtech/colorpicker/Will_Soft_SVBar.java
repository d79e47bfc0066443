package com.fenveza.softtech.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.larswerkman.holocolorpicker.SVBar;

/**
 * The library saturation/value bar under this app's name, so layouts can inflate it.
 */
public class Will_Soft_SVBar extends SVBar {

	public Will_Soft_SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
