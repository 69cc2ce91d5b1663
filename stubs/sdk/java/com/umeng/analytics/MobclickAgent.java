// Stand-in for the Umeng analytics SDK: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Event, session and page statistics. Every call is accepted and dropped; there is no online
 * configuration, so every config parameter reads as empty.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPageStart(String name) {
	}

	public static void onPageEnd(String name) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void setSessionContinueMillis(long interval) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	/** No online configuration is fetched: every key reads as "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
