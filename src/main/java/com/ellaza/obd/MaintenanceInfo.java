/*
 * Carries the outcome of a maintenance query: errCode holds one of the MaintenanceResult
 * constants, errMsg its text and state the computed MaintenanceState.
 */
package com.ellaza.obd;

/**
 * 车保养的信息类，封装了车保养的错误码、错误信息和车保养的状态
 * 
 */
public class MaintenanceInfo {
	/**
	 * @see MaintenanceResult
	 */
	public int errCode;
	public String errMsg;
	public MaintenanceState state;
	
	public MaintenanceInfo(int errCode, String errMsg, MaintenanceState state) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.state = state;
	}

	@Override
	public String toString() {
		return "MaintenanceInfo [errCode=" + errCode + ", errMsg=" + errMsg
				+ ", state=" + state + "]";
	}
}
