/*
 * Shows a message in a popup whose close button is passed to the listener. With autoClose, show
 * starts a one-second tick through the handler; run counts mLeft down and cancels the dialog when
 * it reaches zero, and dismiss removes any pending tick. The cancel listener set in the
 * constructor forwards every cancel to Listener.onCancel.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;

/**
 * Alarm popup with a close button. With autoClose it counts the seconds down on screen and
 * cancels itself at zero; either way a cancel reaches Listener.onCancel.
 */
public class TimerDialog extends android.app.Dialog implements View.OnClickListener, Runnable {

	public interface Listener {
		void onClick(View v);

		void onCancel(DialogInterface dialog);
	}

	private final Listener mListener;
	private final boolean mAutoClose;
	private final TextView mContent;
	private final TextView mCountdownView;
	/**
	 * Bound to the main looper, so run updates the countdown text on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mCountdown;
	private int mLeft;

	public TimerDialog(Context context, Listener listener, boolean autoClose, int countdown) {
		super(context, R.style.ui8Dialog);
		mListener = listener;
		mAutoClose = autoClose;
		mCountdown = countdown;
		setContentView(R.layout.layout_timer_dialog);
		mContent = (TextView) findViewById(R.id.tv_td_content);
		mCountdownView = (TextView) findViewById(R.id.tv_countdown);
		findViewById(R.id.rela_close).setOnClickListener(this);
		mCountdownView.setVisibility(autoClose ? View.VISIBLE : View.GONE);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel(dialog);
			}
		});
	}

	/** Seconds the next show stays open. */
	public void setCountdown(int seconds) {
		mCountdown = seconds;
	}

	public void show(String message) {
		show(message, 0);
	}

	/** Shows the message with the drawable (0 for none) above it. */
	public void show(String message, int drawableRes) {
		mContent.setText(message);
		mContent.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		// Drops a tick left from an earlier show, so a repeated show restarts the count rather
		// than running two.
		mHandler.removeCallbacks(this);
		if (mAutoClose) {
			// The count is copied here, so a setCountdown while showing takes effect only on the
			// next show.
			mLeft = mCountdown;
			mCountdownView.setText(String.valueOf(mLeft));
			mHandler.postDelayed(this, 1000);
		}
		super.show();
	}

	@Override
	public void run() {
		mLeft--;
		// With a countdown of 3 the view shows 3, 2 and 1 a second apart and the dialog cancels
		// after three seconds; a countdown of 0 or less cancels after the first second.
		if (mLeft <= 0) {
			cancel();
		} else {
			mCountdownView.setText(String.valueOf(mLeft));
			mHandler.postDelayed(this, 1000);
		}
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(this);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The close button does not close the dialog itself; the listener must.
		mListener.onClick(v);
	}
}
