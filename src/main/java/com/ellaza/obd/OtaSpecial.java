/*
 * Pairs a vehicle identification string with an OTA system software version string.
 */
package com.ellaza.obd;

/**
 * 升级计划专用的信息类
 * 
 */
public final class OtaSpecial {
	/**
	 * 车架号
	 */
	public String vin;
	/**
	 * OTA系统软件的版本号
	 */
	public String version;

	public OtaSpecial(String vin, String version) {
		this.vin = vin;
		this.version = version;
	}
	/**
	 * Package-level constructor that starts both fields as empty strings rather than null, so a
	 * new instance prints empty values.
	 */
	OtaSpecial() {
		vin = "";
		version = "";
	}
	@Override
	public String toString() {
		return "OtaSpecial [vin=" + vin + ", version=" + version + "]";
	}
}
