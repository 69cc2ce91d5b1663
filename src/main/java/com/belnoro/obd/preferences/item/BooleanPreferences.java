/*
 * Binds one boolean setting to a fixed key: set writes and commits it, and get reads it back
 * through the shared preferences that BasePreferences supplies.
 */
package com.belnoro.obd.preferences.item;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

/**
 * <p>
 * Title:boolean类型配置项基类
 * </p>
 */
public class BooleanPreferences extends BasePreferences {
    private boolean sharedPreferencesDefaultValueInt;

    public BooleanPreferences(SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey,
            boolean sharedPreferencesDefaultValueInt) {
        super(sharedPreferencesWrapper, sharedPreferencesKey);
        this.sharedPreferencesDefaultValueInt = sharedPreferencesDefaultValueInt;
    }

    public void set(boolean value) {
    	getSharedPreferences().edit().putBoolean(getSharedPreferencesKey(), value).commit();
    }

    public boolean get() {
        // Returns the constructor's default when nothing has been written under the key yet.
        return getSharedPreferences().getBoolean(getSharedPreferencesKey(), sharedPreferencesDefaultValueInt);
    }
}
