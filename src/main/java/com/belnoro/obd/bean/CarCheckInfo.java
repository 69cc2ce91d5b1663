/*
 * Mutable holder for one vehicle check: OBD connection state, device MAC address, total mileage, a
 * success flag, a numeric score and a result text, each read and written through a plain getter
 * and setter with no validation.
 */
package com.belnoro.obd.bean;

/**
 * 车辆检测OBD的连接状态,总里程信息
 *
 */
public class CarCheckInfo {

	/**
	 * Stored as a raw int; this class defines no named state values.
	 */
	private int connectState;
	private String macAddres;// mac地址信息
	private int totalMiles;// 总里程
	private boolean isSuccess;
	private int checkScore;
	private String checkResult;
	
	
	public int getConnectState() {
		return connectState;
	}
	public void setConnectState(int connectState) {
		this.connectState = connectState;
	}
	public String getMacAddres() {
		return macAddres;
	}
	public void setMacAddres(String macAddres) {
		this.macAddres = macAddres;
	}
	public int getTotalMiles() {
		return totalMiles;
	}
	public void setTotalMiles(int totalMiles) {
		this.totalMiles = totalMiles;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getCheckScore() {
		return checkScore;
	}
	public void setCheckScore(int checkScore) {
		this.checkScore = checkScore;
	}
	public String getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	
	
	
}
