package com.fenveza.softtech.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.larswerkman.holocolorpicker.OpacityBar;

/**
 * The library opacity bar under this app's name, so layouts can inflate it.
 */
public class Will_Soft_OpacityBar extends OpacityBar {

	public Will_Soft_OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
