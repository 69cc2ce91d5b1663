package com.ellaza.obd;

import android.os.Environment;

/**
 * 配置类, 存放全局参数
 * 
 *
 */
public final class Config {
	/** 是否开启DEBUG模式 */
	public static final boolean DEBUG = false;
	/** 是否需要发送广播 */
	public static final boolean NEED_BROADCAST = true;	
	/** 是否需要后台上传 */
	public static final boolean UPLOAD_BACKGROUND = true;
	/** 发布的版本通用的根路径 */
	public static final String DEFAULT_APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/mapbar/obd";
	/** 是否使用内网数据库 */
	public static final boolean DB_DEBUG_PATH = false;
	/** 是否自动选择协议 */
	public static final boolean AUTO_SELECT_PROTOCOL = false;
	/** 是否使用JAVA研发的蓝牙设备 */
	public static final boolean USE_JAVA_DEVICE = false;
	/** 库名 */
	public static final String LIBRARY = "obd";
	/** 是否是英文版 */	
	public static final boolean IS_I18N_VERSION = false;
	/** 是否自动上传 */	
	public static final boolean AUTO_UPLOAD = true;
	/** 精简服务的渠道名 */
	public static final String COMAPCT_SERVICE_CHANNEL_NAME = "ObdCompactService";
	/** 是否使用内网 */	
	public static final boolean USE_INTERNAL_HOST = false;
}
