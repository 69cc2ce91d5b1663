/*
 * Central constants and shared mutable settings for the app. Integer view positions identify
 * pages: MainActivity hands them to the framework as the main and none positions, and they are
 * passed into page creation and navigation, where pages are matched by value. The -1 constants are
 * sentinels meaning no page, no flag or no data type. The non-final static fields are process-wide
 * state that any class can read or overwrite. Examples are the status bar height that MainActivity
 * fills in at creation, the push identifiers, and values handed between pages such as the license
 * plate, distance and car generation id.
 */
package com.belnoro.obd;

import android.os.Environment;

/**
 * Has only static members; the shown code never creates an instance.
 */
public class Configs {

	/**
	 * A compile-time constant, so tests against it are fixed when compiling rather than decided at
	 * run time.
	 */
	public final static boolean IS_UPDATE_VALID = true;
	
	/**
	 * viewposition值为-1代表忽略页面判断
	 */
	public final static int VIEW_POSITION_NONE = -1;
	/**
	 * viewFlag值为-1代表无viewFlag
	 */
	public final static int VIEW_FLAG_NONE = -1;

	/**
	 * 用于情况控制，默认值用int与之做比较参数的默认值和之做比较，以使比较两端的值类型相同
	 */
	public static final int DATA_TYPE_NONE = -1;
	// Main
	public final static int VIEW_POSITION_MAIN = 1;
	/** PageOBD 子页 */
	public static final int VIEW_POSITION_DRIVE_ANALYSE = 2;
	/**
	 * Position numbers are not contiguous: 3 is skipped here, and 12 and 15 further down. Pick a
	 * new value by checking the whole list, because two pages sharing a number could not be told
	 * apart wherever positions are compared.
	 */
	public static final int VIEW_POSITION_DASHBOARD = 4;
	public static final int VIEW_POSITION_DRIVE_DETAIL = 5;
	public static final int VIEW_POSITION_DRIVE_HISTORY = 6;
	public static final int VIEW_POSITION_USER_CENTER = 7;
	public static final int VIEW_POSITION_CHECK = 8;// 检测
	public static final int VIEW_POSITION_UPKEEP = 9;//保养和提醒
	public static final int VIEW_POSITION_USER_LOGIN = 10;
	public static final int VIEW_POSITION_USER_REGISTE = 11;
	public static final int VIEW_POSITION_USER_CARS_EDIT = 13;
	public static final int VIEW_POSITION_USER_CARS_NUMBER_EDIT = 14;
	public static final int VIEW_POSITION_USER_SETTINGS = 16;
	public static final int VIEW_POSITION_USER_DRIVE_PROMPT=17;
	public static final int VIEW_POSITION_USER_DRIVE_WATER_PROMPT=18;
	public static final int VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD=19;
	public static final int VIEW_POSITION_PURCHASING_INFO=20;
	public static final int VIEW_POSITION_ORDER=21;
	public static final int VIEW_POSITION_FILL_ORDER=22;
	public static final int VIEW_POSITION_ORDER_COMPLETE=23;
	public static final int VIEW_POSITION_APP_ABOUT = 24;//关于驾托管
	public static final int VIEW_POSITION_UPKEEP_REVISE = 25;//保养修理页面
	public static final int VIEW_POSITION_DRIVEMANAGEMENT=26;//驾托管
	public static final int VIEW_POSITION_USER_CHOOSE_CAR=27;//选车
	public static final int VIEW_POSITION_USER_DRIVE_TIRED_PROMPT=28; //疲劳驾车：
	public static final int VIEW_POSITION_USER_DRIVE_SPEED_PROMPT=29;//超速和喷油设置
	public static final int VIEW_POSITION_USER_DRIVE_GEARS_PROMPT=30;//换挡提醒
	public static final int VIEW_POSITION_USER_VOICE_PROMPT = 31;//语音问路设置页面
	public static final int VIEW_POSITION_NAVI_MODEL = 32;//导航模式
	public static final int VIEW_POSITION_USER_INFO_EDIT = 33;//编辑个人信息
	public static final int VIEW_POSITION_USER_PWD_MODIFI = 34;//修改密码
	public static final int VIEW_POSITION_APP_ABOUT_DETAILS = 35;//功能详情
	public static final int VIEW_POSITION_FAQ = 36;//常见问题
	public static final int VIEW_POSITION_UPKEEP_I = 37;//保养
	public static final int VIEW_POSITION_CORRECTION_RATE=38;//设置校正系数
	
	public static final int VIEW_POSITION_CALENDAR_YEARS = 39;//两年保养提醒设置(第一次)
	public static final int VIEW_POSITION_ADD_CARS= 40;//自动保养设置添加车型
	public static final int VIEW_POSITION_SELECTTHEADDRESS=41;//选择收货地址
	public static final int VIEW_POSITION_USER_RETRIEVE=42;//找回密码
	public static final int VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT=43;//故障码提醒
	public static final int VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT=44;//电瓶电压电压
	public static final int VIEW_POSITION_GASOCOSTSETTING=45;//加油消费提醒
	public static final int VIEW_POSITION_CITYLIST=46;//城市列表
	public static final int VIEW_POSITION_HUD2 = 47;//竖屏抬头显示--平板
	public static final int VIEW_POSITION_LAND_DASHBOARD = 48;//横屏仪表盘导航--平板
	public static final int VIEW_POSITION_DETAILED_LIST=49;//详情列表	
	public static final int VIEW_POSITION_UPKEEP_INFO=50;// 保养
	public static final int VIEW_POSITION_MERGE_TRIP=51;//独立行程合并
	/**
	 * Values here are out of order: 65 and 68 appear before 52 to 56, and 57 and 64 are not
	 * assigned anywhere in this class. A new constant must not reuse any number already present.
	 */
	public static final int VIEW_POSITION_SYNCHRO_TRIP=65;//离线同步
	public static final int VIEW_POSITION_CHECK_QUERY_HISTORY=68;//历史故障记录
	public static final int VIEW_POSITION_REGISTE_CAR=52;//注册车辆
	public static final int VIEW_ERROR_LOG = 53;//错误日志

	public static final int VIEW_POSITION_DRIVE_TENDENCY = 54; //趋势

	public static final int VIEW_DRIVE_TOTAL_MILEAGE = 55;//行驶总里程
	public static final int VIEW_DRIVE_MAINTAIN_MILEAGE = 56;//上次保养里程
	
	public static final int VIEW_UPKEEP_INFO = 58;//保养方案
	public static final int VIEW_POSITION_SMART_SERVICE = 59;//智能服务

	/** SNManagerPage 子页 */
	public final static int VIEW_SN_BINDING = 60;// SN绑定
	/**
	 * The SN sub-pages take 60 to 63, between the general positions that stop at 59 and the later
	 * ones from 65 upward.
	 */
	public final static int VIEW_SN_NOT_BINDING = 61; // SN不绑定
	public final static int VIEW_SN_SCANNING = 62; // SN扫描
	public final static int VIEW_SN_DRIVEMANAGEMENT=63;//SN驾托管

	/** UserControlPage 子页 */
	public final static int VIEW_POSITION_CHECK_CLEAR=66;//检测提醒界面
	public final static int VIEW_POSITION_CHECK_HISTORY=67;//检测历史

	/**
	 * Positions from 69 onward run contiguously to 78, the highest value in this class.
	 */
	public final static int VIEW_POSITION_FIRMWARE_UPGRADE = 69; //固件升级
	public final static int VIEW_POSITION_INTEGRAL_CENTER = 70; //积分中心
	public final static int VIEW_POSITION_CAR_CONTROL = 71; //智能车控
	public static final int VIEW_POSITION_FIRMWARE_DISCLAIMER = 72; //固件升级免责说明
	public final static int VIEW_POSITION_CARVIN = 73; //扫描车架号
	public static final int VIEW_POSITION_MILEAGE_EXPLAIN = 74;
	public static final int VIEW_POSITION_MILEAGE_INTEGRAL = 75;
	
	public static final int VIEW_POSITION_CARTYPE = 76; // 搜索车型
	public static final int VIEW_POSITION_ELECTRONICEYE = 77; // 电子眼
	public static final int VIEW_POSITION_ELECTRONICEYE_UPDATE = 78; // 电子眼更新准备弹窗
	
	//*********************标记状态栏高度********************
	public static int statusBarHeight = 0;
	//*********************标记大标题字体颜色********************
	public static int color_main_title = android.graphics.Color.WHITE;
	
	//*********************设备名称********************
	public static String DEVICE_NAME = "OBDII";
	/**
	 * Default correction rate used when no value is stored under KEY_CORRECTION_RATE, as that
	 * key's note says. This value is an int, while the key is a String.
	 */
	public static final int DEFAULT_CORRECTION_RATE = 5;
	
	//****************百度推送*********************************
	 public static String BAIDU_CHANNEL_ID = "";
	 /**
	  * These IDs start as empty strings and are non-final, so they only carry meaning after other
	  * code assigns them. Being static, they go back to empty whenever the process restarts.
	  */
	 public static String BAIDU_USER_ID = ""; 

	 /** 城市 */
	 public static final String OBD_CITY = "all";
	/** 分享给好友的截全屏图的路径 */
	public static String SHARE_PIC_PATH = Environment.getExternalStorageDirectory() + "/mapbar/obd/MapbarOBDShare.png";
	
	/** 用于指定车牌号(历史车辆进入检测,如果是历史车辆需要车架号和发动机号) */
	public static String licensePlate;
	/** 是否检查车辆 */
	public static boolean CHECK_CAR = true;
	
	/** 用于指定日历界面的表示里程数 */
	public static String distance;
	/** 平台标识，obd_android 表示来自 android */
	public static final String OBD_ANDROID = "obd_android";

	/**保存日历那个页面传递来的车型id*/
	public static String carGenerationId;
	
	/** 保存用户头像名 */
	public static String useridofphoto="";
	
	/**校正系数-用户没设置过的话就默认5*/
	public static final String KEY_CORRECTION_RATE="key_correction_rate";
}
