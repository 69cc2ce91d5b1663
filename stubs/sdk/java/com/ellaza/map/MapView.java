// Stand-in for the map engine's MapView: a blank view (no GL) with a renderer that keeps state
// and a zoom control. Once attached it reports its surface as created, as the engine does when
// its GL surface comes up; the other engine callbacks are there for subclasses to override.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends FrameLayout {
	private final MapRenderer mRenderer = new MapRenderer();
	private final ZoomView mZoomView;
	private boolean mSurfaceCreated;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomView = new ZoomView(context);
		float density = context.getResources().getDisplayMetrics().density;
		LayoutParams lp = new LayoutParams((int) (40 * density), (int) (80 * density),
				Gravity.BOTTOM | Gravity.RIGHT);
		lp.setMargins(0, 0, (int) (10 * density), (int) (10 * density));
		addView(mZoomView, lp);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (!mSurfaceCreated) {
					mSurfaceCreated = true;
					onSurfaceCreated(null, null);
				}
			}
		});
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void onLongPressDown(Point point) {
	}

	public void onLongPressUp(Point point) {
	}

	public void onCameraChanged(int changeType) {
	}

	public void onCameraAnimationEnded() {
	}

	public void onAnnotationDeselected(Annotation annotation) {
	}

	public void onPoiDeselected(String poiName, Point point) {
	}

	public void onOverlayDeselected(Overlay overlay) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public Rect getViewRect() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public MapRenderer getMapRenderer() {
		return mRenderer;
	}

	public ZoomView getZoomView() {
		return mZoomView;
	}
}
