/*
 * Starts system activities from a stored context and intent, in a builder style where setters and
 * generateIntent return the same wrapper. generateIntent builds a view, dial or send intent from
 * string arguments. tryStartActivity and tryStartActivityForResult launch it and report failures
 * with a toast or the exception listener.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * description: 目的是用于启动系统Activity
 * 
 * 
 */
public class IntentWrapper {

	public final static int TYPE_ACTION_VIEW = 0x1000;

	public final static int TYPE_ACTION_DIAL = 0x1001;

	public final static int TYPE_ACTION_SEND = 0x1002;

	private Context mContext;

	private Intent mIntent;

	/**
	 * Stays 0 unless the three-argument constructor is used.
	 */
	private int mRequestCode;

	private OnExceptionListener mListener;

	public IntentWrapper(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	public IntentWrapper(Context context) {
		mContext = context;
	}

	public IntentWrapper setExceptionListener(OnExceptionListener listener) {
		mListener = listener;
		return this;
	}

	public IntentWrapper(Context context, Intent intent, int requestCode) {
		this(context, intent);

		mRequestCode = requestCode;
	}

	/**
	 * p[0] is the URI for VIEW and the number for DIAL (e.g. "123" becomes "tel:123"). For SEND,
	 * p[0] is the MIME type and p[1] a single address put into EXTRA_EMAIL, and the intent is
	 * wrapped in a chooser with an empty title. An unknown type leaves mIntent unchanged.
	 */
	public IntentWrapper generateIntent(int type, String... p) {
		Uri uri;
		switch (type) {
		case TYPE_ACTION_VIEW:
			uri = Uri.parse(p[0]);
			mIntent = new Intent(Intent.ACTION_VIEW, uri);
			break;
		case TYPE_ACTION_DIAL:
			uri = Uri.parse(String.format("tel:%s", p[0]));
			mIntent = new Intent(Intent.ACTION_DIAL, uri);
			break;
		case TYPE_ACTION_SEND:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(p[0]);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { p[1] });
			mIntent = Intent.createChooser(intent, "");
			break;
		default:break;
		}

		return this;
	}

	public void tryStartActivity() {
		if (mContext == null || mIntent == null) {
			return;
		}

		try {
			mContext.startActivity(mIntent);
		} catch (Exception e) {
			Toast.makeText(
					mContext,
					String.format("无法打开系统界面：%s", mIntent.toString()),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void tryStartActivityForResult() {
		if (mContext == null || mIntent == null) {
			return;
		}

		try {
			// A context that is not an Activity makes this call do nothing, with no toast and no
			// listener call.
			if ((mContext instanceof Activity)) {
				((Activity) mContext).startActivityForResult(mIntent,
						mRequestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A set listener replaces the toast, so the caller decides how to report the failure.
			if (mListener != null) {
				mListener.onException();
			} else {
				Toast.makeText(mContext,
						String.format("无法打开系统界面：%s", mIntent.toString()),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public interface OnExceptionListener {

		abstract void onException();

	}
}
