/*
 * Gives every OnLoadListener callback an empty body, so a caller can extend it, override only the
 * events it needs and pass it to setMapLoadListener.
 */
package com.belnoro.obd.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

public class OnLoadListenerImpl implements OnLoadListener{

	@Override
	public void onCanCoverCenter(boolean flag) {
		
	}

	/**
	 * Left empty, so registering this class unchanged uses up OBDMapView's single readiness call
	 * with no effect.
	 */
	@Override
	public void onInitialized(boolean flag) {
		
	}

	@Override
	public void onAnnotationClicked(Annotation annotation, int area) {
		
	}
	
	@Override
	public void onMapRefreshed() {
		
	}

	@Override
	public void onPoiSelected(String poiName,int x,int y) {
		
	}

	@Override
	public void onLongPressDown(Point point) {
		
	}
	
	@Override
	public void onLongPressUp(Point point) {
		
	}

	@Override
	public void onOverlayClicked(Overlay overlay, int area) {
		
	}
}
