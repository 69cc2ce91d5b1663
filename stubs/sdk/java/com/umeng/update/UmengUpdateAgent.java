// Stand-in for the Umeng update SDK: finds no update and downloads nothing.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * App self-update. There is no update service, so there is never an update to show; the listener set
 * hears "no update" from each check.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Asks for an update; the listener set, if any, hears on the main thread that there is none. */
	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onUpdateReturned(UpdateStatus.No, null);
				}
			});
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
