package com.ellaza.android.log;

/**
 * The library's own log tags; the tag name is the constant's name.
 */
public enum LogTag implements LogTagInterface {
	CONNECT, FRAMEWORK, GLOBAL, HTTP_NET, LAUNCH, OTA, SCRIPT, TEMP, USER_CENTER;

	@Override
	public String getTagName() {
		return name();
	}
}
