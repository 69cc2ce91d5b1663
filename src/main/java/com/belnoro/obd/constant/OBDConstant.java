/*
 * Shared constants for the OBD screens: request flags for car-binding steps, limits for engine
 * speed, vehicle speed, fatigue time and water temperature settings, and x and y move-distance
 * thresholds.
 */
package com.belnoro.obd.constant;

public class OBDConstant {
	/**
	 * 绑定车辆 L-车牌号
	 */
	public static final int FLAG_CAR_NUMBER = 100;
	/**
	 * L-车型选择
	 */
	public static final int FLAG_CAR_CHOOSE = 102;
	/**
	 * L-添加车辆
	 */
	public static final int FLAG_CAR_ADD = 103;
	/**
	 * L-油耗
	 */
	public static final int FLAG_CAR_OIL_CONSUMPTION = 105;

	/**
	 * L-最大的转速数
	 */
	public static final int MAX_RPM = 8000;

	/**
	 * L-允许设置的疲劳阈值最大时间 单位：小时
	 */
	public static final int SET_TIRED_MAX = 10;
	/**
	 * 允许设置的车速阈值最小
	 */
	public static final int SET_SPEED_MIN = 20;
	/**
	 * 允许设置的车速阈值最大
	 */
	public static final int SET_SPEED_MAX = 240;
	/**
	 * 车速最大值
	 */
	public static final int MAX_SPEED = 240;
	/**
	 * A float limit, unlike the int limits around it; no unit is given here.
	 */
	public static final float MAX_GASCONSUM = 50f;
	/**
	 * 允许设置的水温阈值最大
	 */
	public static final int SET_WATER_MAX = 115;

	public static final int HORIZONTALLY_MIN_DISTANCE = 250;// 移动的距离
	public static final int HORIZONTALLY_MIN_DISTANCE_Y = 200;// 移动的距离
}
