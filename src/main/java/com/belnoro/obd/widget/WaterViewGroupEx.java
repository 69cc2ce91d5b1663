package com.belnoro.obd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The score gauge drawn as the ring alone unless its type_draw says otherwise.
 */
public class WaterViewGroupEx extends WaterViewGroup {

	public WaterViewGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs, TYPE_ARC);
	}
}
