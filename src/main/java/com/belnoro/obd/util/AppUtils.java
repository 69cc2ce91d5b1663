/*
 * Reads identifiers for the running app and device: the channel from manifest meta-data, version
 * code and name from the package manager, device and SIM ids from the telephony service, and a
 * Bluetooth MAC from the Manager singleton. One instance is reached through getInstance, created
 * by a holder class on first access. Most lookups catch failures and fall back to "0", null or
 * DEFAULT_CHANNEL_NAME.
 */
package com.belnoro.obd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.obd.Manager;

public class AppUtils {

    public static final String DEFAULT_CHANNEL_NAME = "unkonwn";
    /**
     * Static, so the last channel value read is shared by every caller and kept between calls.
     */
    private static String channel;
    private TelephonyManager telMgr;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the channel entry from the application's meta-data bundle; if the stored value is
     * still empty after the lookup, DEFAULT_CHANNEL_NAME is stored and returned.
     */
    public String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL").toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL_NAME;
        }
        return channel;
    }

    /**
     * 得到应用的 VersionCode
     */
    public String getVersion(Context context) {
        // Stays 0 when the package lookup fails, so the method then returns "0".
        int code = 0;
        String pkname = context.getPackageName();
        try {
            code = context.getPackageManager().getPackageInfo(pkname, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(code);
    }

    public String getIMEI(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // Any exception, including one from the telephony call, leaves imei null.
            imei = splitSpecialString(tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Returns "" for null or whitespace-only input; otherwise removes every character outside
     * ASCII letters and digits, so "35-12 34/AB" becomes "351234AB".
     */
    public String splitSpecialString(String str) {
        if (null == str || "".equals(str.trim())) {
            return "";
        }
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }


    public String getSoftVersion(Context context) {
        String versionCode = null;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionCode;
    }

    //获取蓝牙mac地址
    public String getMac() {
        Manager manager =  Manager.getInstance();
        return manager.getCurrentDeviceMac();
    }

    //获取手机卡唯一id
    public String getIMSI(Context context) {
        // Unlike the other lookups, exceptions here are not caught.
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.getSimSerialNumber();
    }

    private static final class InstanceHolder {
        private static final AppUtils INSTANCE = new AppUtils();
    }
}
