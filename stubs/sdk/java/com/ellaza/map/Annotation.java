// Stand-in for the map engine's Annotation: an icon at a map point, with a callout.
package com.ellaza.map;

import android.graphics.Point;

public class Annotation {
	private final int mLevel;
	private final Point mPosition;
	private final int mIconId;
	private final Vector2DF mPivot;
	private boolean mCalloutShown;

	Annotation(int level, Point position, int iconId, Vector2DF pivot) {
		mLevel = level;
		mPosition = new Point(position);
		mIconId = iconId;
		mPivot = pivot;
	}

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}
}
