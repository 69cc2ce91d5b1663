// Stand-in for the map engine's Overlay: a shape on the map with a callout that can be shown.
package com.ellaza.map;

public abstract class Overlay {
	private boolean mCalloutShown;

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}
}
