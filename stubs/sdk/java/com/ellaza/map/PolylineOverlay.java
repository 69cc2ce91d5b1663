// Stand-in for the map engine's PolylineOverlay: keeps the points and the line style.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

public class PolylineOverlay extends Overlay {
	private final Point[] mPoints;
	private final boolean mClosed;
	private int mStrokeStyle;
	private int mWidth;
	private int mColor;

	public PolylineOverlay(Point[] points, boolean closed) {
		mPoints = points.clone();
		mClosed = closed;
	}

	public void setStrokeStyle(int strokeStyle) {
		mStrokeStyle = strokeStyle;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setColor(int color) {
		mColor = color;
	}

	/** The smallest rect holding every point (left/top = minimum x/y). */
	public Rect getBoundingBox() {
		Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
				Integer.MIN_VALUE);
		for (Point p : mPoints) {
			box.left = Math.min(box.left, p.x);
			box.top = Math.min(box.top, p.y);
			box.right = Math.max(box.right, p.x);
			box.bottom = Math.max(box.bottom, p.y);
		}
		return box;
	}
}
