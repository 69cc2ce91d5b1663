/*
 * Pairs one float trend value with a long time, stored as given; toString prints both for logging.
 */
package com.ellaza.obd;

public final class TrendResultDataItem {
	public TrendResultDataItem(float value, long time) {
		this.value = value;
		this.time  = time;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TrendResultDataItem [value=").append(value)
		  .append(", time=").append(time)
		  .append("]");
		return sb.toString();
	}
	
	public float value;
	public long time;
}
