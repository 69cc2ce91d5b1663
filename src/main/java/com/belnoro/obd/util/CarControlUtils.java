/*
 * Builds two paths under the app's private files directory for OTA handling: the package file
 * named by CarControlActivity.DEFAULT_OTA_HTML_NAME and the OTADefault folder it is unpacked into.
 * Both are rebuilt from the context on each call and logged first when the OTA tag is loggable at
 * level 2; one instance comes from a holder class.
 */
package com.belnoro.obd.util;

import android.content.Context;

import com.belnoro.obd.activity.CarControlActivity;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

import java.io.File;

/**
 * <p>描述：车辆控制工具类</p>
 */
public class CarControlUtils {

    /**
     * 获取CarControlUtils的单例对象
     *
     * @return CarControlUtils
     */
    public static CarControlUtils getInstance() {
        return CarControlUtils.InstanceHolder.INSTANCE;
    }

    /**
     * 构造函数私有化
     */
    private CarControlUtils() {
    }

    /**
     * 获取OTA升级系统zip包的路径
     *
     * @param context ctx
     * @return String
     */
    public String getOtaZipPath(Context context) {
        // The logged path is the same string the method returns.
        if (Log.isLoggable(LogTag.OTA, 2)) {
            Log.e(LogTag.OTA, " 获取位于assets目录下的OTAzip包路径-->> " + context.getFilesDir().getAbsolutePath() + File.separator + CarControlActivity.DEFAULT_OTA_HTML_NAME);
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + CarControlActivity.DEFAULT_OTA_HTML_NAME;
    }

    /**
     * 获取otaZIP包解压到手机内存之后的路径名
     *
     * @param context context
     * @return String
     */
    public String getUnOtaZipPath(Context context) {
        if (Log.isLoggable(LogTag.OTA, 2)) {
            Log.e(LogTag.OTA, " 获取otaZIP包解压到手机内存之后的路径-->> " + context.getFilesDir().getAbsolutePath() + "/OTADefault");
        }
        return context.getFilesDir().getAbsolutePath() + "/OTADefault";
    }

    /**
     * 静态内部类单例
     */
    private static final class InstanceHolder {
        private static final CarControlUtils INSTANCE = new CarControlUtils();
    }
}
