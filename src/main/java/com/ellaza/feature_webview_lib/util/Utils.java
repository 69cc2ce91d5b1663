/*
 * Static helpers for the web view library. Network state is read from ConnectivityManager's active
 * network, either as a yes/no answer or as a coarse wifi/2G/3G type. The remaining helpers read
 * the app's version code and the device id, test for null or blank values, and write or read a
 * whole text file. Failures are logged or swallowed, and a default value such as false, 0, null or
 * "" is returned in their place.
 */
package com.ellaza.feature_webview_lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ellaza.feature_webview_lib.base.WebViewManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * description: 工具 
 * 
 */
public class Utils {


    public enum enumNetType{UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G};

    public static boolean isShouldCheckNetState(Context context) {
        // When the manager says not to check the network, this returns true without querying
        // connectivity.
        boolean isValidate = WebViewManager.getInstance().isCheckNet();
        return isValidate ? isNetLinked(context) : true;
    }

	/**
	 * @Description: 是否联网
	 * @return
	 */
	public static boolean isNetLinked(Context context) {
		// Stays false when there is no active network or its state is anything but CONNECTED, such
		// as CONNECTING.
		boolean netState = false;
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			switch (activeInfo.getState()) {
			case CONNECTED:
				netState = true;
				break;
			default:
				netState = false;
			}
		}
		return netState;
	}
	/**
	 * @param context
	 * @return
	 * @Description:应用版本号
	 */
	public static int getVersion(Context context) {

		// Remains 0 when the package lookup fails.
		int versionCode = 0;
		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;

	}
	/**
	 * @param context
	 * @return
	 * @Description: 得到IMEI
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A null id becomes "" through splitSpecialString. If the lookup throws, imei stays
			// null.
			imei = splitSpecialString(tm.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
	/**
	 * @param obj
	 * @return
	 * @Description: 判断参数是否为null,空字符串,无内容字符串
	 */
	public static boolean isNull(Object obj) {
		// The trim check makes whitespace-only input count as null. For example, "  " gives true,
		// "null" gives true and Integer 0 gives false.
		return obj == null || "".equals(obj) || "null".equals(obj) || "".equals(obj.toString().trim());
	}
	/**
	 * @param str
	 * @return
	 * @Description: 获取仅含数字或字母的字符串
	 */
	public static String splitSpecialString(String str) {
		if (null != str && !str.trim().equals("")) {
			// Keeps only ASCII letters and digits; for example "35-12 34" becomes "351234".
			return str.replaceAll("[^a-zA-Z0-9]", "");
		} else {
			return "";
		}
	}
	/**
	 * @param content 内容
	 * @param to File对象
	 * @Description: 保存String至文件
	 */
	public static void toFile(String content, File to) {

		FileWriter fw = null;
		try {
			// FileWriter truncates any existing file. Write and close errors are swallowed, so the
			// caller cannot tell whether the content was saved.
			fw = new FileWriter(to);
			fw.write(content);
			fw.flush();
		} catch (IOException e) {
			// Empty
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					// Empty
				}
			}
		}
	}
	/**
	 * @param from File文件查询
	 * @return
	 * @Description: 文件内容取得String
	 */
	public static String toString(File from) {

		if (from.isFile()) {
			char[] buff = new char[1024];
			StringBuilder os = new StringBuilder();
			FileReader inFile = null;
			try {
				inFile = new FileReader(from);
				// Reads in chunks of up to 1024 characters while the reader reports data ready,
				// appending exactly cnt characters from each chunk.
				while (inFile.ready()) {
					int cnt = inFile.read(buff);
					os.append(buff, 0, cnt);
				}
				return os.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inFile != null) {
					try {
						inFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// a read failure yields null, unlike a non-file which yields ""
			return null;
		}
		// A path that is missing or a directory yields an empty string.
		return "";
	}
	/**
	 * @param context
	 * @return
	 * @Description: 获取当前网络类型
	 */
	public static enumNetType getNetType(Context context) {

		// Any active network whose state is not CONNECTED keeps UnLinked, so the type checks below
		// run only for connected networks.
		enumNetType netType = enumNetType.UnLinked;
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			switch (activeInfo.getState()) {
			case CONNECTED:
				netType = enumNetType.Unknown;
				break;
			default:
				break;
			}

			if (netType != enumNetType.UnLinked) {
				// Wifi is decided by network type. Other networks are classed by subtype: for
				// example EDGE maps to MOBILE_2G, UMTS to MOBILE_3G, and any subtype not listed,
				// such as LTE, stays Unknown.
				if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = enumNetType.Wifi;
				} else {
					switch (activeInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							netType = enumNetType.MOBILE_2G;
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							netType = enumNetType.MOBILE_3G;
							break;
						default:
							netType = enumNetType.Unknown;
							break;
					}
				}
			}
		}
		return netType;
	}

}
