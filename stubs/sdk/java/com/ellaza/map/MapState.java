// Stand-in for the map engine's MapState: the world area the map shows.
package com.ellaza.map;

import android.graphics.Rect;

public class MapState {
	final Rect worldArea;

	MapState(Rect worldArea) {
		this.worldArea = worldArea == null ? null : new Rect(worldArea);
	}
}
