/*
 * Holds an enabled flag and an interval counted in minutes as public mutable fields, with a
 * toString for logging.
 */
package com.ellaza.obd;

public final class TripResumeOptions {
	/**
	 * No range check: zero or negative minutes are stored unchanged.
	 */
	public TripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
		this.enabled              = enabled;
		this.maxIntervalInMinutes = maxIntervalInMinutes;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TripResumeOptions [enabled=").append(enabled)
		  .append(", maxIntervalInMinutes=").append(maxIntervalInMinutes)
		  .append("]");
		return sb.toString();
	}
	
	public boolean enabled;
	public int maxIntervalInMinutes;
}
