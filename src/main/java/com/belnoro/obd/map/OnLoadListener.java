/*
 * Callbacks a host registers on OBDMapView to hear map events. In the code shown, OBDMapView
 * itself calls only onInitialized, with true, and the long-press pair.
 */
package com.belnoro.obd.map;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

public interface OnLoadListener {
	/**
	 * 初始化完成
	 */
	public void onInitialized(boolean flag);
	
	/**
	 * 点击marker
	 */
	public void onAnnotationClicked(Annotation annotation, int area);
	
	/**
	 * 刷新地图
	 */
	public void onMapRefreshed();
	
	/**
	 * 点击 点（例如：餐厅等）
	 */
	public void onPoiSelected(String poiName,int x,int y);
	
	/**
	 * 长按事件
	 */
	public void onLongPressDown(Point point);
	
	/**
	 * Paired with onLongPressDown and called after the base view has handled the release.
	 */
	public void onLongPressUp(Point point);
	
	public void onOverlayClicked(Overlay overlay, int area);
	
	public void onCanCoverCenter(boolean flag);
}
