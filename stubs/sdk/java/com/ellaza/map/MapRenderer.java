// Stand-in for the map engine's renderer: keeps the overlays, annotations and world area the app
// gives it; it draws nothing.
package com.ellaza.map;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final List<Annotation> mAnnotations = new ArrayList<Annotation>();
	private Rect mWorldArea;

	MapRenderer() {
	}

	public void addOverlay(Overlay overlay) {
		mOverlays.add(overlay);
	}

	public void addAnnotation(Annotation annotation) {
		mAnnotations.add(annotation);
	}

	/** Shows the given world area (the map's own coordinates). */
	public void fitWorldArea(Rect area) {
		mWorldArea = new Rect(area);
	}

	public MapState getMapState() {
		return new MapState(mWorldArea);
	}

	/** Goes back to a state from {@link #getMapState()}; null changes nothing. */
	public void setMapState(MapState state) {
		if (state != null) {
			mWorldArea = state.worldArea == null ? null : new Rect(state.worldArea);
		}
	}
}
