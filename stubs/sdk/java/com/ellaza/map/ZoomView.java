// Stand-in for the map engine's zoom control: a blank view in the map's bottom-right corner.
package com.ellaza.map;

import android.content.Context;
import android.view.View;

public class ZoomView extends View {
	public ZoomView(Context context) {
		super(context);
	}
}
