package com.ellaza.obd;

/**
 * Result of one extra PID. index is the row in Manager.getCommandTable().
 */
public class CommandResultDesc {
	public int index;
	public String result;
	public int responseType;

	CommandResultDesc(int index, String result, int responseType) {
		this.index = index;
		this.result = result;
		this.responseType = responseType;
	}
}
