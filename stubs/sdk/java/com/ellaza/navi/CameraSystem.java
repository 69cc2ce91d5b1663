// Stand-in for the navigation engine's speed-camera system: keeps the voice switch and the
// type filter the app sets; it has no camera data to announce.
package com.ellaza.navi;

import java.util.HashSet;
import java.util.Set;

public class CameraSystem {
	private static boolean sVoiceEnabled;
	/** With allEnabled, the types switched off; without, the types switched on. */
	private static final Set<Integer> sExceptions = new HashSet<Integer>();
	private static boolean sAllEnabled = true;

	public static synchronized void enableVoice(boolean enable) {
		sVoiceEnabled = enable;
	}

	/** Switches the given camera types on or off; null means every type. */
	public static synchronized void setFilter(int[] types, boolean enable) {
		if (types == null) {
			sAllEnabled = enable;
			sExceptions.clear();
			return;
		}
		for (int type : types) {
			if (enable == sAllEnabled) {
				sExceptions.remove(type);
			} else {
				sExceptions.add(type);
			}
		}
	}

	/** Whether a camera of this type would be announced. */
	public static synchronized boolean isAnnounced(int type) {
		return sVoiceEnabled && sAllEnabled != sExceptions.contains(type);
	}
}
