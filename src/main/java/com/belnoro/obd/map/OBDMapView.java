/*
 * Extends the map library's view so a single OnLoadListener hears long-press start and end, and
 * gets one readiness signal the first time the GL surface is created. Deselecting an annotation or
 * overlay also hides its callout. The remaining overrides only defer to the base view. Set the
 * listener before the surface is created, or the readiness signal is lost.
 */
package com.belnoro.obd.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OBDMapView extends MapView{
	@SuppressWarnings("unused")
	private Context context;
	
	private OnLoadListener mapLoadListener;
	/**
	 * Set on the first onSurfaceCreated and never cleared, so a recreated surface does not fire
	 * onInitialized again.
	 */
	private boolean isInit;
	
	public OBDMapView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public OBDMapView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
	}

	@Override
	public void onLongPressDown(Point point) {
		super.onLongPressDown(point);
		// The listener is optional; when none is set, the event is handled by the base view only.
		if(mapLoadListener != null){
			mapLoadListener.onLongPressDown(point);
		}
	}

	@Override
	public void onLongPressUp(Point point) {
		super.onLongPressUp(point);
		if(mapLoadListener != null){
			mapLoadListener.onLongPressUp(point);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCameraChanged(int changeType) {
		super.onCameraChanged(changeType);
	}
	
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
	}
	
	@Override
	public void onAnnotationDeselected(Annotation annotation) {
		super.onAnnotationDeselected(annotation);
		// Hides the annotation's callout after the base view has handled the deselection, so no
		// bubble stays on screen.
		annotation.showCallout(false);
	}
	
	@Override
	public void onPoiDeselected(String poiName, Point point) {
		super.onPoiDeselected(poiName, point);
	}
	
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		super.onOverlayDeselected(overlay);
		overlay.showCallout(false);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// The flag flips even without a listener, so a listener set later never receives
		// onInitialized.
		if(!isInit){
			isInit = true;
			if(mapLoadListener != null){
				mapLoadListener.onInitialized(true);
			}
		}
	}
	
	public int getMapWidth(){
		// Width comes from the view rect edges, e.g. left 0 and right 1080 give 1080.
		return getViewRect().right - getViewRect().left;
	}
	
	public int getMapHeight(){
		return getViewRect().bottom - getViewRect().top;
	}	
	
	/**
	 * Holds one listener and replaces any earlier one; passing null stops forwarding.
	 */
	public void setMapLoadListener(OnLoadListener mapLoadListener) {
		this.mapLoadListener = mapLoadListener;
	}

}
