// Stand-in for the map engine's licence check (electronic-eye authorisation): it always refuses.
package com.ellaza.mapdal;

public class Auth {
	/** Result of {@link #init}: not authorised (0 would mean authorised). */
	public static final int NOT_AUTHORISED = 1;

	private static final Auth sInstance = new Auth();

	public static Auth getInstance() {
		return sInstance;
	}

	public int init(String user, String key) {
		return NOT_AUTHORISED;
	}
}
