package com.ellaza.obd;

/**
 * Data of the queryRemoteMaintenanceInfoFailed event.
 */
public class MaintenanceError {
	/**
	 * @see MaintenanceResult
	 */
	public int errCode;
	public String errMsg;

	MaintenanceError(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
}
