// Stand-in for the map engine's CustomAnnotation: an annotation drawn with the app's bitmap.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private final Bitmap mBitmap;

	public CustomAnnotation(int level, Point position, int iconId, Vector2DF pivot, Bitmap bitmap) {
		super(level, position, iconId, pivot);
		mBitmap = bitmap;
	}
}
