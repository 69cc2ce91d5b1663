/*
 * Draws one or more series of float values as polylines over a dashed grid, with the area under
 * each filled and an optional horizontal average line whose value comes from shared preferences.
 * Callers add series with addLine, which sets the point count from the label list, raises the y
 * ceiling maxDataY and records the largest and smallest positive value of the newest series.
 * onSizeChanged turns the view size into the plot width and height inside the margins. onDraw maps
 * each value to baseline minus value*mHeight/maxDataY, then draws the axes and labels through
 * drawBase and each series through drawLine.
 */
package com.belnoro.obd.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belnoro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartView extends View {
	private Context context;
	/**
	 * Series in the order added; onDraw draws the first countLine entries, and addLine keeps that
	 * count equal to the list size.
	 */
	private ArrayList<XYChartData> lineList;

	/**
	 * addLine overwrites this with the label count of the newest series, and drawBase picks its
	 * label layout from it.
	 */
	private int countX = 12; // X轴的单位长度个数，默认12个，XY单位长度构成绘图区域。
	private int countY = 7; // Y轴的单位长度个数，默认7个。
	private String unitX = ""; // X轴单位长度表示的含义。
	private String unitY = ""; // Y轴单位长度表示的含义。
	/**
	 * Only findMaxDataY changes it, and only upward, so it stays the ceiling over every series
	 * added; it is also the divisor that maps values to pixels.
	 */
	private float maxDataY = 1; // Y轴最大取值。
	/**
	 * Plot extents inside the margins, assigned only in onSizeChanged, so they are 0 until the
	 * first layout.
	 */
	private int mWidth;// 控件的宽度
	private int mHeight;// 控件的高度
	/**
	 * Margins in pixels; every drawn coordinate is offset by spaceLeft horizontally and spaceTop
	 * vertically.
	 */
	private int spaceLeft = 35;
	private int spaceBottom = 70;
	private int spaceTop = 20;
	private int spaceRight = 25;
	private int paintColor = 0;
	/**
	 * Incremented once per addLine call.
	 */
	private int countLine = 0;
	private int tagX = 1;
	private int markValue1;
	private int markValue2;
	/**
	 * Labels of the most recently added series only, read by index in drawBase.
	 */
	private List<String> dataX;
	private int displayWidth;

	public int getCountX() {
		return countX;
	}

	public void setCountX(int countX) {
		this.countX = countX;
	}

	public int getCountY() {
		return countY;
	}

	public void setCountY(int countY) {
		this.countY = countY;
	}

	public String getUnitX() {
		return unitX;
	}

	public void setUnitX(String unitX) {
		this.unitX = unitX;
	}

	public String getUnitY() {
		return unitY;
	}

	public void setUnitY(String unitY) {
		this.unitY = unitY;
	}

	/**
	 * Any value above the current ceiling sets it to that value plus 10, truncated: a top value of
	 * 47.3 gives 57.
	 */
	public void findMaxDataY() {
		for (int i = 0; i < lineList.size(); i++) {
			for (int j = 0; j < lineList.get(i).getCoordinateY().size(); j++) {
				if (maxDataY < lineList.get(i).getCoordinateY().get(j)) {
					maxDataY = (int) (lineList.get(i).getCoordinateY().get(j) + 10);
				}
			}
		}
		// Steps up to the next multiple of countY*5 so each grid row gets a round label; with
		// countY 7, 57 becomes 70 and the rows read 0, 10, …, 70.
		while (maxDataY % (countY * 5) != 0) {
			maxDataY = maxDataY + 1;
		}
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	public LineChartView(Context context)
	{
		super(context, null);
		this.context = context;
		lineList = new ArrayList<XYChartData>();
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lineList = new ArrayList<XYChartData>();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every coordinate in onDraw and drawLine is built from these two extents, which include
		// the margin subtraction plus a further 80 pixels off the height.
		mWidth = w - spaceLeft - spaceRight;
		mHeight = h - spaceTop - spaceBottom - 80;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);

		Paint averageGasPaint = new Paint();
		averageGasPaint.setStrokeWidth(1);
		averageGasPaint.setColor(0xff0f97ff);
		averageGasPaint.setAntiAlias(true);

		Paint averageGasTxtPaint = new Paint();
		averageGasTxtPaint.setStrokeWidth(1);
		averageGasTxtPaint.setColor(0xff0f97ff);
		averageGasTxtPaint.setAntiAlias(true);
		averageGasTxtPaint.setTextSize(25);

		Paint oilWearPaint = new Paint();
		oilWearPaint.setStrokeWidth(3);
		oilWearPaint.setColor(Color.rgb(0, 128, 0));
		oilWearPaint.setAntiAlias(true);
	
		// Text sizes switch on displayWidth: 30 when it equals 480, otherwise 36.
		if (displayWidth == 480) {
			averageGasPaint.setTextSize(30);
			oilWearPaint.setTextSize(30);
		} else {
			averageGasPaint.setTextSize(36);
			oilWearPaint.setTextSize(36);
		}
		// The average line appears only when showType is 0, isShow is true and the stored average
		// is nonzero; mode 0 equals Context.MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences(
				"AverageGasConsum", 0);
		float averageGas = sp.getFloat("AverageGasConsum", 0);
		boolean isShow = sp.getBoolean("isShow", false);

		SharedPreferences showtype = context.getSharedPreferences(
				"showType", 0);
		int showType = showtype.getInt("showType", 0);
		if (showType == 0 && isShow && averageGas != 0.0) {
			// Same scale as the data: with mHeight 400, maxDataY 70 and average 35, the line sits
			// at 20 + 400 - 200 = 220.
			canvas.drawLine(
					spaceLeft,
					spaceTop + mHeight - (float) mHeight * averageGas
							/ maxDataY,
					mWidth,
					spaceTop + mHeight - (float) mHeight * averageGas
							/ maxDataY, averageGasPaint);
			// The label starts 35 pixels left of the plot, which is x 0 with the default left
			// margin.
			canvas.drawText(
					String.valueOf(averageGas),
					spaceLeft - 35,
					spaceTop + mHeight - (float) mHeight * averageGas
							/ maxDataY, averageGasTxtPaint);
		}

		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT);// 清屏

			if (countX != 0 && countY != 0) {
				// Integer division: mWidth 650 and countX 12 give xDist 54, so the last point sits
				// at spaceLeft + 11*54 and the leftover pixels stay empty.
				int xDist = mWidth / countX;
				int yDist = mHeight / countY;
				drawBase(canvas, xDist, yDist);

				for (int i = 0; i < countLine; i++) {// 绘制折线
					drawLine(canvas, xDist, lineList.get(i));
				}
			}

		}
	}

	/**
	 * Set by addLine from the newest series and shared by every drawLine call; drawLine labels
	 * only points equal to these values.
	 */
	float maxY;
	float minY;
	List<Float> y;

	/**
	 * Labels the max and min points, dots each nonzero point, joins consecutive points, then fills
	 * between the polyline and the baseline; it reads y.get(i) for every i below countX, so each
	 * series needs at least as many values as the newest label list.
	 */
	private void drawLine(Canvas canvas, int xDist, XYChartData line) {
		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);

		Paint circlePaint = new Paint();
		circlePaint.setStrokeWidth(3);
		circlePaint.setColor(context.getResources().getColor(
				R.color.linechart));
		circlePaint.setAntiAlias(true);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(3);
		paint2.setColor(context.getResources()
				.getColor(R.color.lineback));
		paint2.setAntiAlias(true);

		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(2);
		paint3.setColor(Color.BLACK);
		paint3.setColor(context.getResources()
				.getColor(R.color.linechart));

		Paint paint4 = new Paint();
		paint4.setStrokeWidth(3);
		paint4.setColor(context.getResources()
				.getColor(R.color.linechart));
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setAntiAlias(true);

		Paint stabilityPnt = new Paint();
		stabilityPnt.setStrokeWidth(2);

		Path path = new Path();

		y = line.getCoordinateY();
		if (displayWidth == 480) {
			paint3.setTextSize(30);
			stabilityPnt.setTextSize(30);
		} else {
			paint3.setTextSize(25);
			stabilityPnt.setTextSize(25);
		}
		// Starting on the baseline under the first point lets the closed path fill down to the
		// axis.
		path.moveTo(spaceLeft, mHeight + spaceTop);

		for (int i = 0; i < countX; i++) {
			Log.i("zc", "y.get(i)--" + String.valueOf(y.get(i)));
			// Zero values get no label and no dot, but the polyline and fill still pass through
			// them at the baseline.
			if (y.get(i) != 0)
				if (y.get(i) == maxY) {// 最大值显示
					// The value text is drawn 10 pixels above its point.
					canvas.drawText("" + String.valueOf(y.get(i)), spaceLeft
							+ xDist * i,
									(mHeight + spaceTop - y.get(i) * mHeight / maxDataY-10), paint3);
				}else if (y.get(i) == minY) {// 最小值显示
		
					canvas.drawText("" + String.valueOf(y.get(i)), spaceLeft
							+ xDist * i,
							(mHeight + spaceTop - y.get(i) * mHeight / maxDataY-10), paint3);
				}
				
			

			if (y.get(i) != 0) {
				int QX = spaceLeft + xDist * i;
				float QY = mHeight + spaceTop - y.get(i) * mHeight
						/ maxDataY;
				Log.i("zc", "QX-" + QX + "--QY--" + QY);
				// The max point gets a filled dot; other nonzero points get a ring, since paint4
				// uses STROKE style.
				if (y.get(i) == maxY){
					canvas.drawCircle(spaceLeft + xDist * i, mHeight
							+ spaceTop - y.get(i) * mHeight / maxDataY, 5,
							circlePaint);}
				
				else  
					canvas.drawCircle(spaceLeft + xDist * i, mHeight
						+ spaceTop - y.get(i) * mHeight / maxDataY, 5, paint4);
			}
			path.lineTo(spaceLeft + xDist * i, mHeight + spaceTop - y.get(i)
					* mHeight / maxDataY);

			// Each segment joins point i to i+1, so the last point only ends a segment.
			if (i < countX - 1) {
				canvas.drawLine(
						spaceLeft + xDist * i,
						mHeight + spaceTop - y.get(i) * mHeight / maxDataY,
						spaceLeft + xDist * (i + 1),
						mHeight + spaceTop - y.get(i + 1) * mHeight / maxDataY,
						circlePaint);
			}
		}

		// The fill closes back along the baseline from x = spaceLeft + mWidth - 40.
		path.lineTo(spaceLeft + mWidth - 40, mHeight + spaceTop);

		path.close(); 
		canvas.drawPath(path, paint2);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only logs the touch-down position; the result always comes from View's own handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("zc", "X--" + event.getX() + "--Y--" + event.getY());
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Draws the x-axis labels, then countY+1 dashed horizontal grid lines with their y values.
	 */
	private void drawBase(Canvas canvas, int xDist, int yDist) {

		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setTextSize(5);
		paint.setColor(0Xffdddddd);

		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(3);
		linePaint.setAntiAlias(true);
		linePaint.setTextSize(25);
		linePaint.setColor(0Xffdddddd);

		Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStrokeWidth(1);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		PathEffect effect = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
		gridPaint.setPathEffect(effect);
		gridPaint.setColor(0Xffdddddd);

		// 31 points: labels from dataX indices 0, 5, …, 30 at 5*i*xDist, so dataX needs all 31
		// entries.
		if (countX == 31) {// 美化x轴坐标值，隔行显示日期
			for (int i = 0; i < 7; i++) {
				String co = dataX.get(i * 5);
				paint.setTextSize(25);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(dataX.get(i * 5), spaceLeft + 5 * i * xDist,
						mHeight + spaceTop + 5 + 18, paint);

			}
		} else if (countX == 30) {
			// 30, 29 and 28 points: the text is the fixed days 1, 6, …, 26 and the last day,
			// placed at (day-1)*xDist, not taken from dataX.
			for (int i = 0; i < 7; i++) {
				String co = dataX.get(i);
				paint.setTextSize(25);
				paint.setTextAlign(Align.CENTER);
				List<String> abr = new ArrayList<String>();
				abr.add("1");
				abr.add("6");
				abr.add("11");
				abr.add("16");
				abr.add("21");
				abr.add("26");
				abr.add("30");
				canvas.drawText(abr.get(i), spaceLeft
						+ (Integer.parseInt(abr.get(i)) - 1) * xDist, mHeight
						+ spaceTop + 5 + 18, paint);
			}
		} else if (countX == 29) {
			for (int i = 0; i < 7; i++) {
				paint.setTextSize(25);
				paint.setTextAlign(Align.CENTER);
				List<String> abr = new ArrayList<String>();
				abr.add("1");
				abr.add("6");
				abr.add("11");
				abr.add("16");
				abr.add("21");
				abr.add("26");
				abr.add("29");
				canvas.drawText(abr.get(i), spaceLeft
						+ (Integer.parseInt(abr.get(i)) - 1) * xDist, mHeight
						+ spaceTop + 5 + 18, paint);
			}
		} else if (countX == 28) {// 美化x轴坐标值，隔行显示日期
			for (int i = 0; i < 7; i++) {
				String co = dataX.get(i);
				paint.setTextSize(25);
				paint.setTextAlign(Align.CENTER);
				List<String> abr = new ArrayList<String>();
				abr.add("1");
				abr.add("6");
				abr.add("11");
				abr.add("16");
				abr.add("21");
				abr.add("26");
				abr.add("28");
				canvas.drawText(abr.get(i), spaceLeft
						+ (Integer.parseInt(abr.get(i)) - 1) * xDist, mHeight
						+ spaceTop + 5 + 18, paint);

			}
		} else {
			// Any other count: a 5-pixel tick and the dataX label under every point.
			for (int i = 0; i < countX; i++) {
				paint.setTextSize(25);
				canvas.drawLine(spaceLeft + xDist * i, mHeight + spaceTop,
						spaceLeft + xDist * i, mHeight + spaceTop + 5, paint);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(dataX.get(i), spaceLeft + xDist * i, spaceTop
						+ mHeight + 5 + 18, linePaint);
			}
		}
		// Row i sits i*yDist above the baseline and is labelled maxDataY*i/countY as a float, such
		// as 10.0.
		for (int i = 0; i <= countY; i++) {

			canvas.drawLine(spaceLeft, spaceTop + mHeight - yDist * i, mWidth,
					spaceTop + mHeight - yDist * i, gridPaint);
			linePaint.setTextAlign(Align.CENTER);
			canvas.drawText("" + maxDataY * i / countY, spaceLeft, spaceTop
					+ mHeight - yDist * i + 5, linePaint);
		}
	}

	/**
	 * Fills the triangle through the three points in solid black.
	 */
	private void drawTriangle(Canvas canvas, Point p1, Point p2, Point p3) {
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		path.close();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		canvas.drawPath(path, paint);
	}

	/**
	 * Takes x and y as parallel lists; the label count becomes the point count used by every
	 * series in onDraw.
	 */
	public void addLine(String name, List<String> x, List<Float> y) {

		countX = x.size();
		countLine++;
		lineList.add(new XYChartData(name, x, y, Color.BLUE));
		// Run after the add so the new series counts toward the ceiling.
		findMaxDataY();

		dataX = x;
		// Collections.max throws NoSuchElementException when y is empty.
		maxY = Collections.max(y);
		getMin(y);

	}

	/**
	 * Returns the smallest positive value, keeping minY from earlier calls; for 0, 8.5, 3.2, 0, 5
	 * it takes 8.5, then 3.2; zero and negative values are skipped, so with none positive it stays
	 * 0.
	 */
	public float getMin(List<Float> y) {
		for (int i = 0; i < y.size(); i++) {
			float pn = y.get(i);
			if (minY == 0) {
				if (pn > 0)
					minY = pn;
			}

			else {
				if (pn > 0 && pn < minY)
					minY = pn;
			}

		}
		Log.i("zc", "minY-------" + minY);
		return minY;

	}
}
