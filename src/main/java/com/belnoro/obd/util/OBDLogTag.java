package com.belnoro.obd.util;

import com.ellaza.android.log.LogTagInterface;

/**
 * Log tags of the app's pages and helpers; the tag name is the constant's name().
 */
public enum OBDLogTag implements LogTagInterface {

	WEBVIEW,
	BASEPAGE,
	TRACK,
	LOCATION,
	MAINPAGE,
	MILEAGECENTERPAGE,
	ELECTRONICEYEUPDATEPAGE,
	DASHBOARDPAGE,
	;

	@Override
	public String getTagName() {
		return name();
	}

}
