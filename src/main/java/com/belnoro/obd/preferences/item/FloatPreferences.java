/*
 * Binds one float setting to a fixed key, writing through a committed editor in set and reading
 * back in get with the constructor's default.
 */
package com.belnoro.obd.preferences.item;

import com.belnoro.obd.preferences.SharedPreferencesWrapper;

public class FloatPreferences extends BasePreferences {
    private float sharedPreferencesDefaultValueInt;

    public FloatPreferences( SharedPreferencesWrapper sharedPreferencesWrapper, String sharedPreferencesKey,
            float sharedPreferencesDefaultValueInt) {
        super(sharedPreferencesWrapper,sharedPreferencesKey);
        this.sharedPreferencesDefaultValueInt = sharedPreferencesDefaultValueInt;
    }

    public void set(float value) {
    	// commit saves the change to storage before the method returns, unlike apply.
    	getSharedPreferences().edit().putFloat(getSharedPreferencesKey(), value).commit();
    }

    public float get() {
        return getSharedPreferences().getFloat(getSharedPreferencesKey(), sharedPreferencesDefaultValueInt);
    }
}
