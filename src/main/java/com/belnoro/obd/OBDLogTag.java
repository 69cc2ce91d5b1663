/*
 * Log tags whose tag name is simply each constant's declared name.
 */
package com.belnoro.obd;

import com.ellaza.android.log.LogTagInterface;

public enum OBDLogTag implements LogTagInterface{

	test,
	zhaoyh,
	;

	@Override
	public String getTagName() {
		return name();
	}


}
