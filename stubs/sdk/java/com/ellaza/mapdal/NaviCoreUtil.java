// Stand-in for the navigation engine's utilities: no coordinate offset, no speech output.
package com.ellaza.mapdal;

import android.graphics.Point;

public class NaviCoreUtil {
	/** Returns a copy of the point: the stand-in applies no coordinate shift. */
	public static Point encryptPoint(Point point) {
		return new Point(point);
	}

	/** The stand-in has no text-to-speech; the text is logged. */
	public static void speak(String text) {
		Logger.d("NaviCoreUtil", "speak: " + text);
	}
}
