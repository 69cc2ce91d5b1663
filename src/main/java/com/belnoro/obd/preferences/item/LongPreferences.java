/*
 * Binds one long setting to a fixed key; set commits the value and get returns it or the default
 * passed to the constructor.
 */
package com.belnoro.obd.preferences.item;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

/**
 * <p>Title: long型配置项基类</p>
 */
public class LongPreferences extends BasePreferences {
    /**
     * Returned by get until set has stored a value under the key.
     */
    private long sharedPreferencesDefaultValueInt;

    public LongPreferences( SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey,
            long sharedPreferencesDefaultValueInt) {
        super(sharedPreferencesWrapper,sharedPreferencesKey);
        this.sharedPreferencesDefaultValueInt = sharedPreferencesDefaultValueInt;
    }

    public void set(long value) {
    	getSharedPreferences().edit().putLong(getSharedPreferencesKey(), value).commit();
    }

    public long get() {
        return getSharedPreferences().getLong(getSharedPreferencesKey(), sharedPreferencesDefaultValueInt);
    }
}
