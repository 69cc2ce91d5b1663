/*
 * Pairs a preferences wrapper with one key so that subclasses can read and write that key's value.
 * The preferences file is fetched again through the wrapper each time getSharedPreferences is
 * called.
 */
package com.belnoro.obd.preferences.item;

import android.content.SharedPreferences;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

/**
 * <p>Title: 配置项基类</p>
 * One key in the preferences file its wrapper stands for.
 */
public abstract class BasePreferences {
	private SharedPreferencesWrapper sharedPreferencesWrapper;
	private String sharedPreferencesKey;

	public BasePreferences(SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey) {
		this.sharedPreferencesWrapper = sharedPreferencesWrapper;
		this.sharedPreferencesKey = sharedPreferencesKey;
	}

	/**
	 * No SharedPreferences object is cached here, so each call goes through the wrapper's lookup.
	 */
	protected SharedPreferences getSharedPreferences() {
		return sharedPreferencesWrapper.getSharedPreferences();
	}

	protected String getSharedPreferencesKey() {
		return sharedPreferencesKey;
	}
}
