/*
 * Shows a raw resource either as a looping, centred Movie or, when it does not decode to one with
 * a positive width, as its still Drawable. setGifImage clears both fields and then fills exactly
 * one of them. It also restarts the clock, relayouts and redraws. onMeasure sizes the view to
 * whichever field is set, and onDraw renders it. While the movie has a duration, onDraw keeps
 * scheduling the next frame.
 */
package com.belnoro.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop, centred. A resource that is not a GIF is shown as its still
 * drawable.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {
	private Movie mMovie;
	private Drawable mFrame;
	/**
	 * Uptime when playback began; onDraw shows the elapsed time modulo the duration, e.g. 2500 ms
	 * elapsed with a 1000 ms movie shows 500.
	 */
	private long mStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		clean();
		InputStream in = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing was written; the movie is already read
			}
		}
		if (mMovie == null || mMovie.width() <= 0) {
			mMovie = null;
			// A null or zero-width movie holds no playable animation, so the resource is shown as
			// its drawable instead.
			mFrame = getResources().getDrawable(resId);
		}
		mStart = SystemClock.uptimeMillis();
		// The measured size depends on the new content, so layout must run again and not just a
		// redraw.
		requestLayout();
		invalidate();
	}

	/** Stops the playback and lets the image go. */
	public void clean() {
		mMovie = null;
		mFrame = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (mMovie != null) {
			w = mMovie.width();
			h = mMovie.height();
		} else if (mFrame != null) {
			// getIntrinsicWidth and getIntrinsicHeight return -1 when the drawable has no
			// intrinsic size, so the values are clamped to 0.
			w = Math.max(mFrame.getIntrinsicWidth(), 0);
			h = Math.max(mFrame.getIntrinsicHeight(), 0);
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			int duration = mMovie.duration();
			// A duration of 0 pins the frame at time 0, and no further frame is posted.
			mMovie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStart) % duration) : 0);
			mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
			if (duration > 0) {
				postInvalidateOnAnimation();
			}
		} else if (mFrame != null) {
			// A drawable with no intrinsic size is stretched over the whole view.
			int w = mFrame.getIntrinsicWidth() > 0 ? mFrame.getIntrinsicWidth() : getWidth();
			int h = mFrame.getIntrinsicHeight() > 0 ? mFrame.getIntrinsicHeight() : getHeight();
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mFrame.setBounds(left, top, left + w, top + h);
			mFrame.draw(canvas);
		}
	}
}
