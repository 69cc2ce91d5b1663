// Stand-in for the navigation engine's CameraData: a speed camera ahead.
package com.ellaza.navi;

public class CameraData {
	/** Metres to the camera. */
	public int distance;
	/** km/h. */
	public int speedLimit;
	public int type;

	@Override
	public String toString() {
		return "CameraData[type=" + type + ", speedLimit=" + speedLimit + ", distance=" + distance
				+ "]";
	}
}
