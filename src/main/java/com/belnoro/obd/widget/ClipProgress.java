/*
 * Draws a progress arc gauge: setProgress clamps the value and asks for a redraw, and onDraw
 * paints the full grey track, then the coloured arc over it from the same start angle.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a grey track over 240 degrees and, from its start, a coloured arc for the progress
 * (0 to 100; values outside are held to the ends).
 */
public class ClipProgress extends View {
	private static final float START_ANGLE = 150;
	private static final float SWEEP_ANGLE = 240;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public ClipProgress(Context context) {
		this(context, null);
	}

	public ClipProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both strokes are 8 dp, turned into pixels by the screen density.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mTrackPaint.setColor(0xFF555555);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor(0xFF35BDB2);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Inset by half the stroke so the thick line stays inside the view; the square is as large
		// as the shorter side and sits at the top-left corner.
		mOval.set(half, half, size - half, size - half);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
		// Progress 50 sweeps 240 * 50 / 100 = 120 degrees, from the lower left (150) up to the top
		// (270).
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mProgress / 100, false, mProgressPaint);
	}
}
