// Stand-in for the Alipay secure payment service (billing stand-in): takes no payment.
package com.belnoro.obd.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands an order to the payment service; its result string comes back to the handler as the
 * message {@code what} with the string as {@code obj}. No payment can be made, so the result is
 * always unpaid (status 4000); only a test may set another result.
 */
public class MobileSecurePayer {
	private static final String UNPAID = "resultStatus={4000};memo={未支付};result={}";
	private static String result = UNPAID;

	/** For tests only: the result string the next payments report. */
	public static void setResult(String payResult) {
		result = payResult;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, result).sendToTarget();
		return true;
	}
}
