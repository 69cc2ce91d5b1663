// Stand-in for the navigation engine's core: only the engine version it reports.
package com.ellaza.mapdal;

public class NaviCore {
	/** Version of the engine this stand-in takes the place of; the app sends its first 3 chars. */
	private static final String VERSION = "5.0.0";

	public static String getVersion() {
		return VERSION;
	}
}
