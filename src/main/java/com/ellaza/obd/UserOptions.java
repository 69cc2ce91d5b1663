/*
 * Holds the user's alarm thresholds for temperature, speed, tired driving time, voltage and
 * instant fuel use. The voltage thresholds are kept as a Range whose lower field is the lower
 * bound and upper field the upper bound.
 */
package com.ellaza.obd;

/**
 * 用户选项，表示用户的设置
 */
public final class UserOptions {
	
	public static final int DEFAULT_VALUE = -1;

	/**
	 * 温度报警阈值
	 */
	public int alarmTemperature;
	
	/**
	 * 车速报警阈值
	 */
	public int alarmSpeed;
	
	/**
	 * 疲劳报警阈值
	 */
	public int alarmTiredDrivingTime;
	
	/**
	 * 电压报警阈值,左为下界,右为上界
	 */
	public Range alarmVoltageRange;
	
	/**
	 * 瞬时油耗报警阈值
	 */
	public float alarmInstantGasConsume;
	

	/**
	 * 
	 * @param alarmTemperature 温度报警阈值
	 * @param alarmSpeed 车速报警阈值
	 * @param alarmTiredDrivingTime 疲劳报警阈值
	 * @param alarmVoltageRange 电压报警阈值,左为下界,右为上界
	 * @param alarmInstantGasConsume 瞬时油耗报警阈值
	 */
	public UserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime,
			Range alarmVoltageRange, float alarmInstantGasConsume) {
		// Reads lower and upper from the given Range and builds a new one, so the argument must be
		// non-null and later changes to it do not reach this object.
		this(alarmTemperature,alarmSpeed,alarmTiredDrivingTime,
				alarmVoltageRange.lower,alarmVoltageRange.upper,alarmInstantGasConsume);
	}
	
	UserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime,
			int lower, int upper, float alarmInstantGasConsume) {
		super();
		this.alarmTemperature = alarmTemperature;
		this.alarmSpeed = alarmSpeed;
		this.alarmTiredDrivingTime = alarmTiredDrivingTime;
		this.alarmVoltageRange = new Range(lower,upper);
		this.alarmInstantGasConsume = alarmInstantGasConsume;
	}

	@Override
	public String toString() {
		return "UserOptions [alarmTemperature=" + alarmTemperature + ", alarmSpeed=" + alarmSpeed
				+ ", alarmTiredDrivingTime=" + alarmTiredDrivingTime + ", alarmVoltageRange="
				+ alarmVoltageRange +", alarmInstantGasConsume=" + alarmInstantGasConsume + "]";
	}
	
}
