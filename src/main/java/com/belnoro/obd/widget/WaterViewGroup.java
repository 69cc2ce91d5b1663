/*
 * Draws a score ring, an optional water fill and two drawables around centred children.
 * startAnimation drives mScore from 0 to the target, and each update redraws. onDraw paints the
 * water (for TYPE_WATER), the track, the coloured arc and src behind the children, and
 * dispatchDraw paints cover on top of them. The water colour comes from setRectLimit; the arc
 * colours come from setArcColor, which also drops the cached gradient so onDraw builds it again.
 */
package com.belnoro.obd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belnoro.R;

/**
 * Score gauge (0 to 100) holding its children in the middle. A ring (span_percent of a circle from
 * angle_start) fills up to the score in the arc colours; with type_draw 0 the circle inside also
 * fills like water up to the score, in the colour of the score's limit. startAnimation counts the
 * score up one point per time_frame milliseconds.
 */
public class WaterViewGroup extends ViewGroup {
	/** type_draw: water inside the ring. */
	public static final int TYPE_WATER = 0;
	/** type_draw: the ring alone. */
	public static final int TYPE_ARC = 1;

	private Drawable mSrc;
	private final Drawable mCover;
	private final int mTypeDraw;
	private final int mTimeFrame;
	private final float mSpanPercent;
	private final float mAngleStart;
	private final int mChildOffX;
	private final int mChildOffY;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final Path mClip = new Path();
	private int[] mLimits;
	private int[] mLimitColors;
	private int[] mArcColors = { 0xFF35BDB2 };
	private int mScore;
	private ValueAnimator mAnimator;

	public WaterViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, TYPE_WATER);
	}

	/**
	 * Lets callers in this package choose the default drawing type; the type_draw attribute still
	 * overrides it.
	 */
	WaterViewGroup(Context context, AttributeSet attrs, int defaultType) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this the ring and water would never be drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterViewGroup);
		mSrc = a.getDrawable(R.styleable.WaterViewGroup_src);
		mCover = a.getDrawable(R.styleable.WaterViewGroup_cover_src);
		mTypeDraw = a.getInt(R.styleable.WaterViewGroup_type_draw, defaultType);
		// Defaults: 15 ms per point, a full circle, a start at twelve o'clock (-90 degrees) and a
		// 6 dp stroke.
		mTimeFrame = a.getInt(R.styleable.WaterViewGroup_time_frame, 15);
		mSpanPercent = a.getFloat(R.styleable.WaterViewGroup_span_percent, 1f);
		mAngleStart = a.getFloat(R.styleable.WaterViewGroup_angle_start, -90f);
		mChildOffX = a.getDimensionPixelOffset(R.styleable.WaterViewGroup_child_off_x, 0);
		mChildOffY = a.getDimensionPixelOffset(R.styleable.WaterViewGroup_child_off_y, 0);
		float stroke = a.getDimension(R.styleable.WaterViewGroup_stroke_width, 6 * density);
		mTrackPaint.setColor(a.getColor(R.styleable.WaterViewGroup_background_color, 0x33000000));
		a.recycle();
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(stroke);
		mWaterPaint.setColor(mArcColors[0]);
	}

	/**
	 * The water colour for a score: each limit the score does not exceed sets its colour, so the
	 * last matching entry wins (limits {100, 79} with a score of 50 take the second colour).
	 */
	public void setRectLimit(int[] limits, int[] colors) {
		mLimits = limits;
		mLimitColors = colors;
		invalidate();
	}

	/** Colours of the ring from its start to its end (one colour fills it plainly). */
	public void setArcColor(int[] colors) {
		mArcColors = colors;
		// Cleared so the next onDraw builds a gradient for the new colours.
		mArcPaint.setShader(null);
		invalidate();
	}

	public void setSrc(Drawable src) {
		mSrc = src;
	}

	public void invalidateMyView() {
		invalidate();
	}

	/** Counts the gauge from 0 up to score (held within 0 to 100). */
	public void startAnimation(int score) {
		int target = Math.max(0, Math.min(100, score));
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(0, target);
		// A score of 80 takes 80 * 15 = 1200 ms with the default frame; a score of 0 has no
		// duration.
		mAnimator.setDuration((long) target * mTimeFrame);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mScore = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	private int waterColor(int score) {
		// With no limits, or no limit at or above the score, the water takes the first arc colour;
		// colors must be at least as long as limits.
		int color = mArcColors[0];
		if (mLimits != null) {
			for (int i = 0; i < mLimits.length; i++) {
				if (score <= mLimits[i]) {
					color = mLimitColors[i];
				}
			}
		}
		return color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The group's own size comes from the specs alone; children are measured with the same
		// specs and do not affect it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is centred in the group, then moved by the offsets: a 200 px wide group
			// and an 80 px child give left 60 plus child_off_x.
			int left = (r - l - child.getMeasuredWidth()) / 2 + mChildOffX;
			int top = (b - t - child.getMeasuredHeight()) / 2 + mChildOffY;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
		float span = 360 * mSpanPercent;
		if (mTypeDraw == TYPE_WATER) {
			// The water circle sits two stroke widths inside the ring's outer edge, leaving a gap
			// between them.
			float inner = size / 2 - 2 * mTrackPaint.getStrokeWidth();
			mClip.reset();
			mClip.addCircle(cx, cy, inner, Path.Direction.CW);
			// save and restore keep the circular clip from cutting the ring drawn afterwards.
			canvas.save();
			canvas.clipPath(mClip);
			mWaterPaint.setColor(waterColor(mScore));
			// The water top rises from the bottom of the circle: a score of 50 puts it at cy,
			// filling the lower half.
			canvas.drawRect(cx - inner, cy + inner - 2 * inner * mScore / 100, cx + inner, cy + inner, mWaterPaint);
			canvas.restore();
		}
		canvas.drawArc(mOval, mAngleStart, span, false, mTrackPaint);
		if (mArcColors.length > 1 && mArcPaint.getShader() == null) {
			float[] positions = new float[mArcColors.length];
			for (int i = 0; i < positions.length; i++) {
				// Colours are spread evenly over the ring's share of the circle: three colours
				// with span_percent 0.75 sit at 0, 0.375 and 0.75.
				positions[i] = mSpanPercent * i / (positions.length - 1);
			}
			SweepGradient gradient = new SweepGradient(cx, cy, mArcColors, positions);
			Matrix rotate = new Matrix();
			// SweepGradient starts at three o'clock, so it is rotated by the start angle to begin
			// where the ring does.
			rotate.setRotate(mAngleStart, cx, cy);
			gradient.setLocalMatrix(rotate);
			mArcPaint.setShader(gradient);
		} else if (mArcColors.length == 1) {
			mArcPaint.setColor(mArcColors[0]);
		}
		canvas.drawArc(mOval, mAngleStart, span * mScore / 100, false, mArcPaint);
		if (mSrc != null) {
			drawCentred(canvas, mSrc);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCover != null) {
			drawCentred(canvas, mCover);
		}
	}

	private void drawCentred(Canvas canvas, Drawable d) {
		// Drawables without an intrinsic size, such as a plain colour, are stretched to the whole
		// view.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		d.setBounds(left, top, left + w, top + h);
		d.draw(canvas);
	}
}
