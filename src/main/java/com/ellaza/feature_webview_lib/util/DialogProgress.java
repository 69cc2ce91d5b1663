/*
 * Shows and hides one indeterminate progress dialog shared by the whole process through the static
 * field. The isProgressVisible overloads either build and show it or take it down, and each build
 * sets a message, makes it cancelable and optionally attaches a cancel listener.
 * showProgressLastTime shows the dialog and posts a delayed message whose handler hides it again.
 * setCancelListener changes the listener on whatever dialog currently exists.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * description: 显示进度
 * 
 * 
 */
public class DialogProgress {

	/**
	 * Holds the single dialog reused across calls; it is replaced whenever a show request comes
	 * with a different context.
	 */
	private static ProgressDialog mProgressDialog = null;

	/**
	 * 显示滚动框指定时间后自动消失。使用方法show：后在handleMessage中调用cancel：
	 * 
	 * @param context
	 * @param time
	 * @return void
	 */
	public static void showProgressLastTime(final Context context, long time) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogProgress.isProgressVisible(context, Boolean.FALSE);
			}
		};
		DialogProgress.isProgressVisible(context, Boolean.TRUE);
		// The message what is 0 and time is in milliseconds; when it arrives, handleMessage hides
		// the dialog through the two-argument overload.
		handler.sendEmptyMessageDelayed(0, time);
	}

	public static void isProgressVisible(Context context, boolean isVisible) {
		if (isVisible) {
			// Compares the existing dialog's base context with the given context by identity, so
			// the dialog is rebuilt whenever a different context asks to show it.
			if (mProgressDialog == null
					|| ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context) {

				// A null context returns only when no reusable dialog exists; nothing is shown in
				// that case.
				if (context == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage("操作执行中，请等待...");
				mProgressDialog.setCancelable(true);
			}

			// Calling show only while hidden keeps repeated show requests from stacking.
			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					// cancel, unlike dismiss, also fires any OnCancelListener set on the dialog.
					mProgressDialog.cancel();
				} catch (Exception e) {
				}
			}
		}

	}

	public static void isProgressVisible(Context context, boolean isVisible,
			DialogInterface.OnCancelListener listener) {
		if (isVisible) {
			if (mProgressDialog == null
					|| ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context) {

				if (context == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage("操作执行中，请等待...");
				mProgressDialog.setCancelable(true);
				// The listener is attached only when a new dialog is built; a reused dialog keeps
				// its earlier listener, so setCancelListener must be used to change it.
				mProgressDialog.setOnCancelListener(listener);
			}

			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					mProgressDialog.cancel();
				} catch (Exception e) {
				}
			}
		}

	}

	public static void isProgressVisible(Context context, boolean isVisible,
			int msgId) {
		if (isVisible) {
			if (mProgressDialog == null
					|| ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context) {

				if (context == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context.getString(msgId));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);

			}

			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					// dismiss does not invoke the cancel listener, so hiding through this overload
					// runs no cancel callback.
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ProgressDialog getProgressDialog(Context mContext) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		return mProgressDialog;
	}

	public static void setCancelListener(
			DialogInterface.OnCancelListener listener) {
		if (mProgressDialog != null) {
			mProgressDialog.setOnCancelListener(listener);
		}
	}

}
