/*
 * Binds one int setting to a fixed key in the shared preferences from BasePreferences; get returns
 * the stored int or the constructor's default.
 */
package com.belnoro.obd.preferences.item;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

/**
 * <p>
 * Title: int类型配置项基类
 * </p>
 */
public class IntPreferences extends BasePreferences {
    private int sharedPreferencesDefaultValueInt;

    public IntPreferences( SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey,
            int sharedPreferencesDefaultValueInt) {
        super(sharedPreferencesWrapper,sharedPreferencesKey);
        this.sharedPreferencesDefaultValueInt = sharedPreferencesDefaultValueInt;
    }

    public void set(int value) {
    	getSharedPreferences().edit().putInt(getSharedPreferencesKey(), value).commit();
    }

    public int get() {
        // If the key holds a value of another type, SharedPreferences.getInt throws
        // ClassCastException instead of returning the default.
        return getSharedPreferences().getInt(getSharedPreferencesKey(), sharedPreferencesDefaultValueInt);
    }
}
