// Stand-in for the Alipay secure payment client's install check (billing stand-in).
package com.belnoro.obd.alipay;

import android.content.Context;

/**
 * Checks that the secure payment service is there before a payment. The stand-in service
 * ({@link MobileSecurePayer}) always is.
 */
public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
