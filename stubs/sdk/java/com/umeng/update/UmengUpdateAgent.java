// Stand-in for the Umeng update SDK: checks and downloads nothing.
package com.umeng.update;

import android.content.Context;

/**
 * App self-update. There is no update service, so there is never an update to show.
 */
public class UmengUpdateAgent {

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Asks for an update; the answer never comes. */
	public static void update(Context context) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
