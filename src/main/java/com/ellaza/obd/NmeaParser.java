/*
 * Singleton created through the holder class on the first getInstance call. It exposes one
 * RuntimeInfo of engine and fuel readings. parse returns false for every line and never writes to
 * that object, so getInfo always returns the same instance.
 */
package com.ellaza.obd;

final class NmeaParser {
	private RuntimeInfo mRuntimeInfo = null;
	
	private static final class SingleHolder {
		public static final NmeaParser instance = new NmeaParser();
	}
	
	private NmeaParser() {
		mRuntimeInfo = new RuntimeInfo();
	}
	
	public static NmeaParser getInstance() {
		return SingleHolder.instance;
	}
	
	public boolean parse(String line) {
		// parsing is not implemented; nothing is ever accepted
		
		return false;
	}
	
	public RuntimeInfo getInfo() {
		return mRuntimeInfo;
	}
	
	static final class RuntimeInfo {
		int protocolType;
		int speed;
		int rpm;
		int throttlePosition;
		int engineCoolantTemperature;
		float voltage;
		int engineLoad;
		int fuelLevelInput;
		long engineRunningTime;
		float gasConsumInLPerHour;
		float averageGasConsum;
		float gasConsum;
	}
}
