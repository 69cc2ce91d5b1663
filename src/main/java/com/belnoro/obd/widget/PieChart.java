/*
 * Draws a pie chart from a list of percentages: setAdapter stores the list, onMeasure makes the
 * view square and fits the pie's bounding rectangle inside it, and onDraw sweeps one slice per
 * entry clockwise from 0 degrees. Fill colors come from a resource list and repeat when there are
 * more slices than colors. The slice at the selected index is pushed outward along its middle
 * angle and outlined in white. Each entry is read as a part of 100, so a list summing to 100
 * closes the circle.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnoro.R;

import java.util.ArrayList;

public class PieChart extends View {
    

    

	

	private static final int DEGREE_360 = 360;

	

	/**
	 * Shared by every instance and reloaded from the pie_colors resource by each constructor;
	 * entries are parsed with Color.parseColor on every draw.
	 */
	private static String[] PIE_COLORS ;
    

	private static int iColorListSize = 0;

	

	private int iDisplayWidth;

	private int iDisplayHeight;
	
	private ArrayList<Float> alPercentage = new ArrayList<Float>();

	private int iSelectedIndex = -1;

	

	private int iCenterWidth = 0;

	

	private int iShift = 0;

	private int iMargin = 0;

	private int iDataSize = 0;

	private RectF arcRect = null;

	

	private float fDensity = 0;

	

	private Paint paintPieFill;

	private Paint paintPieBorder;

	private float fStartAngle = 0;

	private float fEndAngle = 0;

	

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		PIE_COLORS=getResources().getStringArray(R.array.pie_colors);
		iColorListSize = PIE_COLORS.length;
		fnGetDisplayMetrics(context);

		// Sizes are given in dp and turned into pixels here, which needs the density read just
		// above; at density 2.0 the 30dp shift becomes 60px.
		iShift = (int) fnGetRealPxFromDp(30f);
		iMargin = (int) fnGetRealPxFromDp(40f);

		paintPieFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPieFill.setStyle(Paint.Style.FILL);

		paintPieBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPieBorder.setStyle(Paint.Style.STROKE);
		paintPieBorder.setStrokeWidth(fnGetRealPxFromDp(3f));
		paintPieBorder.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		fStartAngle = 0;
		for (int iLoop = 0; iLoop < iDataSize; iLoop++) {
			// Colors wrap around: with 5 colors, slice 7 uses entry 7 % 5 = 2.
			if (iLoop >= iColorListSize) {
				paintPieFill.setColor(Color.parseColor(PIE_COLORS[iLoop
						% iColorListSize]));
			} else {
				paintPieFill.setColor(Color.parseColor(PIE_COLORS[iLoop]));
			}
			
			fEndAngle = alPercentage.get(iLoop);
			// A percentage becomes a sweep in degrees, e.g. 25 gives 90; slices follow one another
			// because fStartAngle advances by each sweep at the end of the loop.
			fEndAngle = fEndAngle / 100 * DEGREE_360;
			if (iSelectedIndex == iLoop) {
				// The save and restore pair limits the outward translation to the selected slice,
				// so later slices are drawn in place.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);

				// shift the selected slice outward along its bisector
				float fCalculateAngle = fStartAngle + (fEndAngle / 2)
						+ DEGREE_360;

				// Example: start 90 and sweep 60 give a middle angle of 120, so the slice moves by
				// cos 120 and sin 120 times iShift; with the canvas y axis pointing down, that is
				// left and down.
				fCalculateAngle = fCalculateAngle % DEGREE_360;
				double dbRadian = Math.toRadians(fCalculateAngle);

				double dSinValue = (float) Math.sin(dbRadian);
				double dCosValue = (float) Math.cos(dbRadian);

				float fTranslateX = (float) (dCosValue * iShift);
				float fTranslateY = (float) (dSinValue * iShift);
				canvas.translate(fTranslateX, fTranslateY);
			}
			
			canvas.drawArc(arcRect, fStartAngle, fEndAngle, true, paintPieFill);
			
			if (iSelectedIndex == iLoop) {
				canvas.drawArc(arcRect, fStartAngle, fEndAngle, true,
						paintPieBorder);
				canvas.restore();
			}
			fStartAngle = fStartAngle + fEndAngle;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		iDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);
		iDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The smaller side sets the square; e.g. 600x800 px at density 2 gives center 300, radius
		// 300 - 80 = 220 and bounds 80 to 520 on both axes.
		if (iDisplayWidth > iDisplayHeight) {
			iDisplayWidth = iDisplayHeight;
		}

		iCenterWidth = iDisplayWidth / 2;
		int iRadius = iCenterWidth - iMargin;

		// The rectangle is created on the first measure and updated on every measure.
		if (arcRect == null) {
			arcRect = new RectF();
		}
		arcRect.set(iCenterWidth - iRadius, iCenterWidth - iRadius,
				iCenterWidth + iRadius, iCenterWidth + iRadius);
		setMeasuredDimension(iDisplayWidth, iDisplayWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return super.onTouchEvent(event);
	}

	private void fnGetDisplayMetrics(Context context) {
		fDensity = context.getResources().getDisplayMetrics().density;
	}

	private float fnGetRealPxFromDp(float fValueInDp) {
		float fDp = fValueInDp;
		if (fDensity != (float) 1) {
			fDp *= fDensity;
		}
		return fDp;
	}

	public interface OnSelectedLisenter {
		public void onSelected(int iSelected);
	}

	public void setAdapter(ArrayList<Float> data) throws Exception {
		// Keeps the caller's list itself, not a copy, but caches its size for onDraw, so a later
		// change in the list's length is not seen until setAdapter is called again.
		this.alPercentage = data;
		iDataSize = data.size();
	}
}
