/*
 * Static pass-throughs to the analytics agent, each forwarding its arguments unchanged, so callers
 * depend on this class rather than on the library directly.
 */
package com.belnoro.obd.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentEx {
	
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}
	
	public static void onEvent(Context context, String eventId, String label, int acc) {
		MobclickAgent.onEvent(context, eventId, label, acc);
	}
	
	public static void reportError(Context context,String error){
		MobclickAgent.reportError(context, error);
	}
	
	/**
	 * onPause and onResume are called in pairs from each screen's matching lifecycle methods, so
	 * the analytics library can time sessions.
	 */
	public static void onPause(Context context) {
		 MobclickAgent.onPause(context);
	}

	public static void onResume(Context context) {
		 MobclickAgent.onResume(context);
	}
	
	public static void onPageStart(String name) {
		MobclickAgent.onPageStart(name);
	}

	public static void onPageEnd(String name) {
		MobclickAgent.onPageEnd(name);
	}
	
	public static void onKillProcess(Context context){
		MobclickAgent.onKillProcess(context);
	}
	
	/**
	 * The interval is in milliseconds and is handed straight to the library.
	 */
	public static void setSessionContinueMillis(long interval){
		MobclickAgent.setSessionContinueMillis(interval);
	}
	
	public static void openActivityDurationTrack(boolean disable){
		MobclickAgent.openActivityDurationTrack(disable);
	}
}
