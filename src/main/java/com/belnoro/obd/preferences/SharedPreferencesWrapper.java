package com.belnoro.obd.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnoro.obd.OBDApplication;

/**
 * One preferences file of the application. The configuration items are static fields made before
 * any Context exists, so the file is looked up through the application on each use.
 */
public class SharedPreferencesWrapper {
	private String name;

	public SharedPreferencesWrapper(String name) {
		this.name = name;
	}

	public SharedPreferences getSharedPreferences() {
		return OBDApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
