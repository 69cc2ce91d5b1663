/*
 * Turns touches and setter calls into a value from mMin to mMax and draws it as a filled arc, a
 * needle and a rounded number. mValue holds the chosen value and mShown what is drawn, so an
 * animation can move the needle while getValue already reports the target; touches set both at
 * once.
 */
package com.belnoro.obd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Dial for picking the instant fuel consumption alarm threshold (0 to 50 L/100 km): the needle
 * follows the finger over a 270 degree scale, and getValue reads where it stands.
 */
public class GasCheckView extends View {
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;
	private final float mMin;
	private final float mMax;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * Rounds to whole numbers half-even, so 41.5 shows as "42" and 40.5 as "40".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("0");
	private float mValue;
	/** Where the needle is drawn; trails mValue while it swings. */
	private float mShown;
	private ValueAnimator mAnimator;

	public GasCheckView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 50);
	}

	/**
	 * Lets subclasses in this package pick their own range; min and max must differ, since the
	 * drawing divides by their difference.
	 */
	GasCheckView(Context context, AttributeSet attrs, float min, float max) {
		super(context, attrs);
		mMin = min;
		mMax = max;
		mValue = min;
		mShown = min;
		float density = getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(10 * density);
		mTrackPaint.setColor(0xFFDDDDDD);
		mValuePaint.setStyle(Paint.Style.STROKE);
		mValuePaint.setStrokeWidth(10 * density);
		mValuePaint.setColor(0xFFF7B32E);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(28 * density);
		mTextPaint.setColor(0xFF333333);
	}

	public void setData(float value) {
		setValue(value, true);
	}

	public float getValue() {
		return mValue;
	}

	/** Moves the needle to value (held within the scale), swinging up from the low end if animate. */
	void setValue(float value, boolean animate) {
		mValue = Math.max(mMin, Math.min(mMax, value));
		if (mAnimator != null) {
			// Stops an earlier swing so its updates no longer overwrite mShown.
			mAnimator.cancel();
		}
		if (!animate) {
			mShown = mValue;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mMin, mValue);
		mAnimator.setDuration(500);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mShown = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		// Returning true for ACTION_DOWN is what makes the view receive the following ACTION_MOVE
		// events.
		case MotionEvent.ACTION_MOVE:
			// With the y axis pointing down, atan2 gives canvas angles from -180 to 180, 0 at
			// three o'clock and growing clockwise.
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
					event.getX() - getWidth() / 2f));
			// Degrees past the start of the scale, clockwise; the gap below the dial goes to the
			// nearer end.
			double past = (angle - START_ANGLE + 720) % 360;
			// The gap runs from 270 to 360 past the start; touches up to its middle (315, straight
			// below the centre) go to the maximum, touches beyond it to the minimum.
			if (past > SWEEP_ANGLE) {
				past = past > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
			}
			// Example: a touch straight right of the centre has angle 0, so past = (0 - 135 + 720)
			// % 360 = 225 and the value is 50 * 225 / 270, about 41.7.
			setValue((float) (mMin + (mMax - mMin) * past / SWEEP_ANGLE), false);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		// A square the size of the shorter side, centred in the view and inset by half the stroke.
		mOval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
		float sweep = SWEEP_ANGLE * (mShown - mMin) / (mMax - mMin);
		canvas.drawArc(mOval, START_ANGLE, sweep, false, mValuePaint);
		double needle = Math.toRadians(START_ANGLE + sweep);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The needle stops two stroke widths inside the ring's outer edge, and the number is drawn
		// a quarter of the size below the centre.
		float r = size / 2 - mTrackPaint.getStrokeWidth() * 2;
		canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(needle)), cy + (float) (r * Math.sin(needle)), mValuePaint);
		canvas.drawText(mFormat.format(mShown), cx, cy + size / 4, mTextPaint);
	}
}
