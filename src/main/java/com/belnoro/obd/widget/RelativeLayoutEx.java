/*
 * Fades the layout's background from one color to another. setAnimationBackGroundColor restarts a
 * chain of delayed handler messages, and each message raises the blend percent by 5 and applies
 * UtilTools.getColor for that percent. setJump(true) halts the chain at its next message.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belnoro.obd.util.UtilTools;

public class RelativeLayoutEx extends RelativeLayout {
	private int mPercent = 0;
	private boolean isDraw;
	private final int PERCENT = 5;
	private int mStartColor=0;
	private int mEndColor=0;
	private int mFrameTime=30;
	private boolean isJump=false;
	/**
	 * 进度回执
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// While jumping, no color is set and no further message is sent, so the chain ends
				// here.
				if (!isJump) {
					mPercent += PERCENT;
					// Starting from 0, percents 5 to 100 take 20 frames; the 21st reaches 105, is
					// clamped to 100 and sends nothing more, so at 30 ms a frame the fade lasts
					// about 600 ms.
					if (mPercent > 100) {
						isDraw = false;
						mPercent = 100;
					} else {
						sendEmptyMessageDelayed(0, mFrameTime);
					}
					setBackgroundColor(UtilTools.getColor(mStartColor, mEndColor, mPercent));
					postInvalidate();
				}
				break;
			default:
				break;
			}
		};
	};

	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setAnimationBackGroundColor(int startColor, int endColor){
		setAnimationBackGroundColor(startColor, endColor, 30);
	}
	public void setAnimationBackGroundColor(int startColor, int endColor,
			int frameTime){
		mFrameTime=frameTime;
		isDraw=true;
		mPercent=0;
		mStartColor=startColor;
		mEndColor=endColor;
		// Dropping pending messages first keeps only one chain running when a fade is restarted
		// midway.
		mHandler.removeMessages(0);
		 mHandler.sendEmptyMessage(0);
	}
	public boolean isJump() {
		return isJump;
	}

	public synchronized void setJump(boolean isJump) {
		this.isJump = isJump;
		if (isJump) {
			isDraw=false;
		}
	}


}
