/*
 * Carries a private data path and a GUID as public mutable fields; the constructor sets both, and
 * toString prints them quoted.
 */
package com.ellaza.obd;

public final class InitSdkData {
	public InitSdkData(String mPrivateDataPath, String gUID) {
		super();
		this.mPrivateDataPath = mPrivateDataPath;
		GUID = gUID;
	}
	public String mPrivateDataPath = null;
	public String GUID = null;
	@Override
	public String toString() {
		return "InitSdkData{" +
				"mPrivateDataPath='" + mPrivateDataPath + '\'' +
				", GUID='" + GUID + '\'' +
				'}';
	}
}
