// Stand-in for the map engine's ColorfulPolylineOverlay: a polyline coloured point by point.
package com.ellaza.map;

import android.graphics.Point;

public class ColorfulPolylineOverlay extends PolylineOverlay {
	private final ColorSpecifyParam mColors;
	private int mOutlineColor;

	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colors, boolean closed) {
		super(points, closed);
		mColors = colors;
	}

	public void setOutlineColor(int color) {
		mOutlineColor = color;
	}
}
