/*
 * Returns the stored UUID string on every call after the first, which generates it and commits it
 * before returning.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random identifier for this installation, made once and kept in SharedPreferences.
 */
public class GUIDController {
	private static final String PREFS = "ellaza_guid";
	private static final String KEY = "guid";

	/**
	 * Synchronized so that two first calls in this process cannot store different values.
	 */
	public static synchronized String getRandomGUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String guid = prefs.getString(KEY, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, guid).commit();
		}
		return guid;
	}
}
