// Stand-in for the UnionPay payment plug-in's payment screen: takes no payment.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The payment screen. No payment can be made, so it closes at once with "pay_result" "cancel";
 * only a test may set another result.
 */
public class PayActivity extends Activity {
	private static String payResult = "cancel";

	/** For tests only: the result the next payment screen reports. */
	public static void setPayResult(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
