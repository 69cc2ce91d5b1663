/*
 * Collects the message and button settings in a Builder and turns them into a Dialog in create,
 * mapping the positive and negative buttons onto the Dialog's confirm, cancel and single buttons.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The message dialog built step by step: the positive button is the confirm button, the negative
 * one the cancel button, and a negative button alone is the single button.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			// getText keeps any styling from the resource, but create passes the message on as
			// plain text through toString.
			this.message = context.getText(resId);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(resId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(resId), listener);
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// With no message the dialog keeps the text from its layout.
			if (message != null) {
				dialog.setMessage(message.toString());
			}
			// With neither button set, the dialog keeps the two-button row from the Dialog
			// constructor, showing the layout's own button texts.
			if (positiveText == null) {
				if (negativeText != null) {
					dialog.setSingleText(negativeText.toString());
					dialog.setSingleClick(negativeListener);
				}
			} else {
				// A positive button alone still leaves the cancel button visible, with its layout
				// text and no listener, since setConfirmText shows the two-button row.
				dialog.setConfirmText(positiveText.toString());
				dialog.setConfirmClick(positiveListener);
				if (negativeText != null) {
					dialog.setCancelText(negativeText.toString());
					dialog.setCancelClick(negativeListener);
				}
			}
			return dialog;
		}
	}
}
