// Stand-in for the UnionPay payment plug-in's entry point: takes no payment.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the payment screen for a transaction number; its result comes back to the caller's
 * onActivityResult in the extra "pay_result".
 */
public class UPPayAssistEx {
	private static final int REQUEST_PAY = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvide, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_PAY);
		return 0;
	}
}
