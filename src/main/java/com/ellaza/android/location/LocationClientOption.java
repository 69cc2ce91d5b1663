package com.ellaza.android.location;

/**
 * Settings of a {@link LocationClient}: a priority (mode number chosen by the caller), the
 * positioning host and the coordinate type of the fixes.
 */
public class LocationClientOption {
	public enum HostType {
		WIRELESS
	}

	int priority;
	HostType hostType;
	String gpsCoorType;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public void setGPSCoorType(String gpsCoorType) {
		this.gpsCoorType = gpsCoorType;
	}
}
