package com.ellaza.obd;

/**
 * Tags a trip with how it was collected ("0" by the app, "1" by the compact service) and the
 * channel.
 */
public class ExtraTripInfo {
	public String collectType;
	public String channel;

	public ExtraTripInfo(String collectType, String channel) {
		this.collectType = collectType;
		this.channel = channel;
	}
}
