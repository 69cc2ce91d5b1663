/*
 * Stores and reads app settings in one private SharedPreferences file, keyed by the toString of
 * AhdEnumKey values. init must be called first: it keeps the context, the preferences and one
 * shared editor in static fields. Until then the save methods return false and the readers return
 * null or -1 instead of touching storage. Each save writes through commit().
 */
package com.belnoro.obd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存取、读取中心
 *
 */
public class StorageLogic {

	static Context mContext = null;

	static SharedPreferences mSp = null;

	static SharedPreferences.Editor mEditor = null;

	public static void init(Context context) {
		// Only the first context is kept, and later calls do nothing.
		if (null == mContext) {
			mContext = context;
			mSp = mContext.getSharedPreferences("MAPBARODB", Context.MODE_PRIVATE);
			mEditor = mSp.edit();
		}
	}

	public static boolean saveData(AhdEnumKey k, AhdEnumValue v) {
		if (null == mEditor)
			return false;
		// The stored text is the enum constant's name, for example OBD_ORIENTATION_P.
		mEditor.putString(k.toString(), v.toString()).commit();
		return true;
	}

	@SuppressWarnings("unchecked")
	public static AhdEnumValue getData(final AhdEnumKey k, AhdEnumValue defaultValue) {
		if (null == mSp)
			return null;
		String s = mSp.getString(k.toString(), null);
		if (null == s)
			return defaultValue;
		// Enum.valueOf turns the stored name back into a mValue constant and throws
		// IllegalArgumentException if no constant has that name.
		return (AhdEnumValue) mValue.valueOf(mValue.class, s);
	}

	public static boolean saveInt(AhdEnumKey k, int v) {
		if (null == mEditor)
			return false;
		mEditor.putInt(k.toString(), v).commit();
		return true;
	}

	public static int getInt(AhdEnumKey k, int defaultValue) {
		if (null == mSp)
			return -1;
		// The default is returned only when the key has never been saved.
		return mSp.getInt(k.toString(), defaultValue);
	}

	public static boolean saveString(AhdEnumKey k, String v) {
		if (null == mEditor)
			return false;

		mEditor.putString(k.toString(), v).commit();
		return true;
	}

	public String getString(AhdEnumKey k, String defaultValue) {
		if (null == mSp)
			return null;
		return mSp.getString(k.toString(), defaultValue);
	}

	public enum mKey implements AhdEnumKey {
		OBD_ORIENTATION
	};

	public enum mValue implements AhdEnumValue {
		OBD_ORIENTATION_P, OBD_ORIENTATION_R

	};

}
