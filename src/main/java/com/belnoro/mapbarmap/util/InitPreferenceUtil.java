package com.belnoro.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 初始化SharedPreference工具类
 */
public class InitPreferenceUtil {

	/**
	 * 获取保存初始化数据的SharedPreferences文件
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getInitSPFile(Context context) {
		// All helpers share the private "init" preference file, so every key written here is
		// visible to any other reader of that file.
		return context.getSharedPreferences("init", Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param key
	 * @param data
	 */
	public static void saveSharedData(Context context, String key, String data) {

		// commit() writes synchronously on the calling thread, and its success result is ignored.
		getInitSPFile(context).edit().putString(key, data).commit();
	}

	/**
	 * 读取数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String readSharedData(Context context, String key) {
		// A missing key reads as an empty string, not null.
		return readSharedData(context, key, "");
	}

	/**
	 * 读取数据
	 * 
	 * @param context
	 * @param key
	 * @param defV
	 *            不存在时的默认值
	 * @return
	 */
	public static String readSharedData(Context context, String key,
			String defV) {
		return getInitSPFile(context).getString(key, defV);
	}

	/**
	 * 读取共享数据(boolean)，若没有该key则使用默认值
	 */
	public static boolean readSharedBoolean(Context context, String key,
			boolean defValue) {
		return getInitSPFile(context).getBoolean(key, defValue);
	}

	/**
	 * 保存共享数据(boolean)
	 */
	public static void saveSharedBoolean(Context context, String key,
			boolean value) {
		getInitSPFile(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存数据，使用long类型
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveSharedLong(Context context, String key, long value) {

		getInitSPFile(context).edit().putLong(key, value).commit();
	}

	/**
	 * 读取数据，使用long类型，不存在时返回0
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static long readSharedLong(Context context, String key) {
		// A missing key reads as 0, so a stored 0 looks the same as no value; use contains() to
		// tell them apart.
		return getInitSPFile(context).getLong(key, 0);
	}

	/**
	 * 读取共享数据(int32)
	 * @param defaultValue 默认值
	 */
	public static int readSharedInt32(Context context, String key, int defaultValue) {
		return getInitSPFile(context).getInt(key, defaultValue);
	}

	/**
	 * 保存共享数据（int32）
	 */
	public static void saveSharedInt32(Context context, String key, int value) {
		getInitSPFile(context).edit().putInt(key, value).commit();
	}
	
	public static boolean contains(Context context,String key){
		return getInitSPFile(context).contains(key);
	}
}
