/*
 * Counts the displayed number toward a target. A start method records the starting value and the
 * difference, then handler messages raise the percent by 5 each frame and show start + difference
 * * percent / 100. Message 0 drives the integer count and message 1 the float count with one
 * decimal. Optional thresholds recolor the text on each step.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TextViewEx extends TextView {
	private int mPercent = 0;
	private boolean isDraw=false;
	private final int PERCENT = 5;
	private int mNum=0, mPosNum=0, mDisNum=0, mDifferenceNum=0;
	private float mNumFloat=0, mPosNumFloat=0, mDisNumFloat=0, mDifferenceNumFloat=0;
	private int[] mLimitNum=null;
	private int[] mLimitColor=null;
	private int mFrameTime=30;
	/**
	 * 进度回执
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// After the 100 percent frame shows the target exactly, the next message passes
				// 100, resets the percent and clears isDraw so a new animation may start.
				mPercent += PERCENT;
				if (mPercent > 100) {
					isDraw = false;
					mPercent = 0;
				} else {
					// Integer division truncates, e.g. from 0 to 37 the first frame shows 37*5/100
					// = 1; the product stays in int range only while the difference is within
					// ±21,474,836.
					mNum=mDisNum+mDifferenceNum*mPercent/100;
					if (mLimitNum!=null) {
						// Every threshold at or above the value applies its color in turn, so the
						// last such index wins, and the color is unchanged when none match;
						// mLimitColor needs at least as many entries as mLimitNum.
						for (int i = 0; i < mLimitNum.length; i++) {
							if (mNum<=mLimitNum[i]) {
								setTextColor(mLimitColor[i]);
							}
						}
					}
					setText(""+mNum);
					postInvalidate();
					sendEmptyMessageDelayed(0, mFrameTime);
				}
				break;
			case 1:
				mPercent += PERCENT;
				if (mPercent > 100) {
					isDraw = false;
					mPercent = 0;
				} else {
					mNumFloat=mDisNumFloat+mDifferenceNumFloat*mPercent/100;
					if (mLimitNum!=null) {
						for (int i = 0; i < mLimitNum.length; i++) {
							if (mNumFloat<=mLimitNum[i]) {
								setTextColor(mLimitColor[i]);
							}
						}
					}
					DecimalFormat decimalFormat=new DecimalFormat("#0.0");//保留一位小數
					setText(""+decimalFormat.format(mNumFloat));
					postInvalidate();
					sendEmptyMessageDelayed(1, mFrameTime);
				}
				break;
			default:
				break;
			}
		};
	};
	
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setColor(int[] num, int[] color) {
		mLimitColor = color;
		mLimitNum = num;
	}
	
	public void setNum(int num) {
		mNum = num;
		setText("" + mNum);
	}
	
	public void startTextNumAnimation(int posnum) {
		startTextNumAnimation(posnum, 30);
	}
	
	public void startTextNumAnimationFloat(float posnum) {
		startTextNumAnimationFloat(posnum, 30);
	}
	
	public void startTextNumAnimationFloat(float posnum, int frameTime) {
		// isDraw is shared with the integer count, so a call made while either animation runs is
		// ignored. The float count starts from the last float shown, not from a value given to
		// setNum.
		if (!isDraw) {
			mFrameTime = frameTime;
			mDisNumFloat = mNumFloat;
			mPosNumFloat = posnum;
			mDifferenceNumFloat = mPosNumFloat - mDisNumFloat;
			isDraw = true;
			mHandler.sendEmptyMessage(1);
		}
	}
	
	public void startTextNumAnimation(int posnum, int frameTime) {
		if (!isDraw) {
			mFrameTime = frameTime;
			// Starts from the last integer shown, whether it was set by setNum or reached by an
			// earlier animation.
			mDisNum = mNum;
			mPosNum = posnum;
			mDifferenceNum = mPosNum - mDisNum;
			isDraw = true;
			mHandler.sendEmptyMessage(0);
		}
	}

}
