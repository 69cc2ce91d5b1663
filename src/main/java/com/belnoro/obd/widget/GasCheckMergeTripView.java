package com.belnoro.obd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dial for the longest stop (0 to 60 minutes) after which two trips are still merged.
 */
public class GasCheckMergeTripView extends GasCheckView {

	public GasCheckMergeTripView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 60);
	}

	public void setData(int minutes, boolean animate) {
		setValue(minutes, animate);
	}
}
