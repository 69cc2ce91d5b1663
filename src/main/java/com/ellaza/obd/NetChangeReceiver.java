/*
 * Static checks on the active network, read through the ConnectivityManager system service; both
 * report false when that service or an active network is absent.
 */
package com.ellaza.obd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks used before syncing.
 */
final class NetChangeReceiver {

	private NetChangeReceiver() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi counts only once connected, so a Wi-Fi network that is still connecting gives
		// false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
