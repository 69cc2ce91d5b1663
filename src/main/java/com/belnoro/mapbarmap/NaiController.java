package com.belnoro.mapbarmap;

import android.content.Context;

/**
 * Entry to the navigation engine's speed-camera watch. getInstance() stays null until a page has
 * called getInstance(Context).
 */
public class NaiController {
	private static NaiController sInstance;

	private NaiController() {
	}

	public static NaiController getInstance() {
		return sInstance;
	}

	public static synchronized NaiController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NaiController();
		}
		return sInstance;
	}

	/**
	 * Starts watching for speed cameras ahead. The navigation engine stand-in has no camera feed,
	 * so there is nothing to start and ProfessionalElectronicEyeHelper reports none.
	 */
	public void startELectronicLisener() {
	}

	public void stopELectronicLisener() {
	}
}
