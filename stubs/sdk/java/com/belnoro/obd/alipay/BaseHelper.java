// Stand-in for the Alipay client helpers (billing stand-in).
package com.belnoro.obd.alipay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the progress dialog of a running payment.
 */
public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title,
			String message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
