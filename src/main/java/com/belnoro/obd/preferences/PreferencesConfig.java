/*
 * Declares every setting as a static typed item on one shared preferences wrapper. Each item pairs
 * a stored key with the default returned while the key is unset. Callers read and write through
 * the items, as MileageManager does with the rule values.
 */
package com.belnoro.obd.preferences;

import com.belnoro.obd.preferences.item.BooleanPreferences;
import com.belnoro.obd.preferences.item.IntPreferences;
import com.belnoro.obd.preferences.item.LongPreferences;
import com.belnoro.obd.preferences.item.StringPreferences;

/**
 * <p>Title: 配置项</p>
 * The app's settings and saved states, each an item of one preferences file.
 */
public class PreferencesConfig {
	/**
	 * Every item below shares this single wrapper, so all keys live in one preferences file and
	 * must stay unique within it.
	 */
	private static final SharedPreferencesWrapper CONFIG = new SharedPreferencesWrapper(PreferencesConfigName.CONFIG);

	// 电子眼: 各类电子眼提示与总开关
	public static final BooleanPreferences LIMIT_SPEED = new BooleanPreferences(CONFIG, "limit_speed", true);
	public static final BooleanPreferences BREAK_TRAFFIC = new BooleanPreferences(CONFIG, "break_traffic", true);
	public static final BooleanPreferences DANGER_AREA = new BooleanPreferences(CONFIG, "danger_area", true);
	public static final BooleanPreferences BREAK_RULES = new BooleanPreferences(CONFIG, "break_rules", true);
	/**
	 * Renaming any key string here drops the value already stored under the old key, and readers
	 * then get the default again.
	 */
	public static final BooleanPreferences TOTAL_ELETRONIC = new BooleanPreferences(CONFIG, "total_eletronic", true);
	// 电子眼数据: 是否有待更新的数据, 已下载数据的版本
	public static final BooleanPreferences ISELETRONICUPDATE = new BooleanPreferences(CONFIG, "is_eletronic_update", false);
	public static final StringPreferences ELETRONIC_UPDADATA_VERSION = new StringPreferences(CONFIG, "eletronic_update_version", "");
	// 记录轨迹
	public static final BooleanPreferences TRACK_SWITCH = new BooleanPreferences(CONFIG, "track_switch", true);
	/**
	 * Starts at 0L until a first modification time is written.
	 */
	public static final LongPreferences TRACK_LASTMODIFY = new LongPreferences(CONFIG, "track_lastmodify", 0L);
	// 仪表盘: GPS提示框, 本次行程
	public static final BooleanPreferences IS_SHOW_GPS_DIALOG = new BooleanPreferences(CONFIG, "is_show_gps_dialog", true);
	public static final BooleanPreferences IS_SINGLE_JOURNEY = new BooleanPreferences(CONFIG, "is_single_journey", false);
	// 提示条显示次数
	public static final IntPreferences DASH_COUNT = new IntPreferences(CONFIG, "dash_count", 0);
	public static final IntPreferences DASH_COUNT_ELETRONIC = new IntPreferences(CONFIG, "dash_count_eletronic", 0);
	// 首页消息条
	public static final IntPreferences MESSAGE_COUNT = new IntPreferences(CONFIG, "message_count", 0);
	public static final StringPreferences TITLE = new StringPreferences(CONFIG, "title", "");
	public static final StringPreferences UTIME = new StringPreferences(CONFIG, "utime", "");
	public static final BooleanPreferences SHOW_MILEAGE = new BooleanPreferences(CONFIG, "show_mileage", false);
	// 固件升级: 特殊车型
	public static final BooleanPreferences OTA_SPEC = new BooleanPreferences(CONFIG, "ota_spec", false);
	// 里程积分: 行程
	public static final LongPreferences TRIP_START_TIME = new LongPreferences(CONFIG, "trip_start_time", 0L);
	public static final LongPreferences LAST_MILEAGE_STARTTIME = new LongPreferences(CONFIG, "last_mileage_starttime", 0L);
	public static final IntPreferences LAST_MILEAGE = new IntPreferences(CONFIG, "last_mileage", 0);
	// 里程积分: 活动规则(开始时间, 结束时间, 倍数)
	public static final StringPreferences RULE_ACTIVITY_STIME = new StringPreferences(CONFIG, "rule_activity_stime", "");
	/**
	 * Holds the server's end time text in "yyyy-MM-dd HH:mm:ss" form. It stays empty until
	 * requestIntegralRule succeeds.
	 */
	public static final StringPreferences RULE_ACTIVITY_ETIME = new StringPreferences(CONFIG, "rule_activity_etime", "");
	/**
	 * The default of 1 matches requestIntegralRule's optInt fallback, so a missing multiplier
	 * leaves credits unscaled.
	 */
	public static final IntPreferences RULE_ACTIVITY_DOUBLE = new IntPreferences(CONFIG, "rule_activity_double", 1);
	// 里程积分: 总积分, 签到
	public static final IntPreferences TOTAL_CREDITS = new IntPreferences(CONFIG, "total_credits", 0);
	/**
	 * The date is stored as text; it stays empty until a successful sign-in is recorded.
	 */
	public static final StringPreferences SIGNIN_SUCCESS_DATE = new StringPreferences(CONFIG, "signin_success_date", "");
	public static final BooleanPreferences IS_SIGNIN = new BooleanPreferences(CONFIG, "is_signin", false);
}
