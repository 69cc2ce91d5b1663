// Stand-in for the Umeng analytics SDK: records and sends nothing; its online config comes from a data file.
package com.umeng.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Event, session and page statistics. Every call is accepted and dropped. The online configuration
 * is the data file online_config.properties beside this class (on the host's class path); a key it
 * lacks reads as empty.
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

	/** The key's value in the online config file; "" when the file or the key is missing. */
	public static String getConfigParams(Context context, String key) {
		Properties config = new Properties();
		try (InputStream in = MobclickAgent.class.getResourceAsStream("online_config.properties")) {
			if (in != null)
				config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			return "";
		}
		return config.getProperty(key, "");
	}
}
