/*
 * Binds one String setting to a fixed key, committing writes in set and returning the stored text,
 * or the constructor's default, in get.
 */
package com.belnoro.obd.preferences.item;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

/**
 * <p>Title: String类型配置项基类</p>
 */
public class StringPreferences extends BasePreferences {
    private String sharedPreferencesDefaultValueString;

    public StringPreferences(SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey, String sharedPreferencesDefaultValueString) {
        super(sharedPreferencesWrapper,sharedPreferencesKey);
        this.sharedPreferencesDefaultValueString = sharedPreferencesDefaultValueString;
    }

    public void set(String value) {
    	getSharedPreferences().edit().putString(getSharedPreferencesKey(), value).commit();
    }

    public String get() {
        // The default may itself be null, in which case an unset key yields null.
        return getSharedPreferences().getString(getSharedPreferencesKey(), sharedPreferencesDefaultValueString);
    }

}
