/*
 * Shows a message with one or two buttons from a fixed layout. The text setters fill the views and
 * switch between the single button and the two-button row, so the last setter called decides which
 * is visible; onClick passes each tap to its listener with the matching DialogInterface constant.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;

/**
 * Message dialog with either one button (setSingleText) or a confirm and a cancel button
 * (setConfirmText, setCancelText). A tapped button calls its listener, if any, and closes the
 * dialog.
 */
public class Dialog extends android.app.Dialog implements View.OnClickListener {
	private final TextView mMessage;
	private final View mMultiple;
	private final TextView mConfirm;
	private final TextView mCancel;
	private final TextView mSingle;
	private DialogInterface.OnClickListener mConfirmClick;
	private DialogInterface.OnClickListener mCancelClick;
	private DialogInterface.OnClickListener mSingleClick;

	public Dialog(Context context) {
		super(context, R.style.ui8Dialog);
		setContentView(R.layout.ui8_wg_dialog);
		mMessage = (TextView) findViewById(R.id.ui8_wg_dialog_message_text);
		mMultiple = findViewById(R.id.ui8_wg_dialog_btn_multiple);
		mConfirm = (TextView) findViewById(R.id.ui8_wg_dialog_btn1);
		mCancel = (TextView) findViewById(R.id.ui8_wg_dialog_btn2);
		mSingle = (TextView) findViewById(R.id.ui8_wg_dialog_btn_single);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mSingle.setOnClickListener(this);
		// Starts with the two-button row, so a dialog whose single setters are never called shows
		// confirm and cancel.
		setSingle(false);
	}

	private void setSingle(boolean single) {
		mSingle.setVisibility(single ? View.VISIBLE : View.GONE);
		// Exactly one of the two button areas is visible at any time.
		mMultiple.setVisibility(single ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	public void setSingleText(String text) {
		mSingle.setText(text);
		setSingle(true);
	}

	public void setSingleText(int resId) {
		mSingle.setText(resId);
		setSingle(true);
	}

	public void setSingleClick(DialogInterface.OnClickListener listener) {
		mSingleClick = listener;
	}

	public void setConfirmText(String text) {
		mConfirm.setText(text);
		setSingle(false);
	}

	public void setCancelText(String text) {
		mCancel.setText(text);
		setSingle(false);
	}

	public void setConfirmClick(DialogInterface.OnClickListener listener) {
		mConfirmClick = listener;
	}

	/**
	 * Package-private; CustomDialog.Builder in this package sets it.
	 */
	void setCancelClick(DialogInterface.OnClickListener listener) {
		mCancelClick = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm) {
			if (mConfirmClick != null) {
				// The listener runs before the dialog closes, so it still sees the dialog showing.
				mConfirmClick.onClick(this, BUTTON_POSITIVE);
			}
			dismiss();
		} else if (v == mCancel) {
			if (mCancelClick != null) {
				mCancelClick.onClick(this, BUTTON_NEGATIVE);
			}
			// cancel rather than dismiss, so an OnCancelListener set on the dialog also fires for
			// this button.
			cancel();
		} else if (v == mSingle) {
			if (mSingleClick != null) {
				mSingleClick.onClick(this, BUTTON_NEUTRAL);
			}
			dismiss();
		}
	}
}
