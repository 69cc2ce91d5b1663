/*
 * Static helpers that read one application meta-data string, and read or write the user and
 * channel ids kept in the private "userInfo" preferences file.
 */
package com.belnoro.obd.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// Returns null when either argument is null, when the package lookup throws
		// NameNotFoundException, or when the manifest has no meta-data or no string under metaKey.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * 获取用户ID
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		// The file name and key must match setUserId, which writes the same "userInfo" file and
		// "userId" key; an id never set reads as the empty string.
		String userInfoXml = "userInfo";
		SharedPreferences userInfoSP = context.getSharedPreferences(
				userInfoXml, Context.MODE_PRIVATE);
		return userInfoSP.getString("userId", "");
	}

	/**
	 * 设置用户ID
	 * @param context
	 * @param UserId
	 */
	public static void setUserId(Context context, String UserId) {
		String userInfoXml = "userInfo";
		SharedPreferences userInfoSP = context.getSharedPreferences(
				userInfoXml, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfoSP.edit();
		editor.putString("userId", UserId);
		// commit saves the change to storage before the method returns.
		editor.commit();
	}
	
	/**
	 * 获取渠道ID
	 * @param context
	 * @return
	 */
	public static String getChannelID(Context context) {
		String userInfoXml = "userInfo";
		SharedPreferences userInfoSP = context.getSharedPreferences(
				userInfoXml, Context.MODE_PRIVATE);
		// Reads the same file that setChannelID writes; the empty string means no channel id has
		// been stored.
		return userInfoSP.getString("channelID", "");
	}

	/**
	 * 设置渠道ID
	 * @param context
	 * @param channelID
	 */
	public static void setChannelID(Context context, String channelID) {
		String userInfoXml = "userInfo";
		SharedPreferences userInfoSP = context.getSharedPreferences(
				userInfoXml, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfoSP.edit();
		editor.putString("channelID", channelID);
		editor.commit();
	}

}
