package com.ellaza.android.obd.framework.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.RealTimeData;

/**
 * A page shown by the activity. The activity calls onAttachedToWindow once when a new page is
 * first shown, onRestart when an existing page is shown again, onAnimationEnd after every switch
 * to it, and forwards keys, lifecycle and OBD events to the page on top.
 */
public abstract class AppPage implements IOBDBusiness {
	private FilterObj mFilterObj;
	private int mTitleAnimType = 0;

	public AppPage(Context context, View contentView, ActivityInterface aif) {
	}

	/** Fixed position id of this page. */
	public abstract int getMyViewPosition();

	/** A newly created page is shown for the first time; from is the page it came from. */
	public void onAttachedToWindow(int from, int flag) {
	}

	/** An existing page is shown again; from is the page being left. */
	public void onRestart(int from) {
	}

	public void setFilterObj(int from, FilterObj obj) {
		this.mFilterObj = obj;
	}

	public FilterObj getFilterObj() {
		return mFilterObj;
	}

	/** The in-animation of a switch to this page has ended. */
	public void onAnimationEnd(Animation animation, int position) {
	}

	/** This page is shown (by any switch). */
	public void onAttachedForUmeng(int from, int to) {
	}

	/** This page is hidden (by any switch). */
	public void onDetachedForUmeng(int to) {
	}

	/** This page is popped from the container. */
	public void onDetachedFromWindow(int to) {
	}

	public void onDestroy() {
	}

	public void onPause(int to) {
	}

	public void onResume() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onTitleBarAnimationEnd() {
	}

	/** Title animation mode (0 slide, 1 fade, 2 slide back) used by switches that leave this page. */
	public void setTitleAminType(int type) {
		this.mTitleAnimType = type;
	}

	public int getTitleAminType() {
		return mTitleAnimType;
	}

	/** Position whose title bar this page shows; by default its own. */
	public int getTitlePos(int pos) {
		return pos;
	}

	@Override
	public void dataUpdateCallback(RealTimeData data) {
	}

	@Override
	public void alarmCallback(AlarmData data) {
	}

	@Override
	public void obdConnectCallback(int obdState) {
	}

	@Override
	public void macCallback(DeviceInfo deviceInfo) {
	}

	@Override
	public void dataCollectCallback(int type, Object obj) {
	}

	@Override
	public void queryCarResponse(int type, Object obj) {
	}

	@Override
	public void tripEnd(int type, Object obj) {
	}

	@Override
	public void reverseGeocodeEnd(int type, Object obj) {
	}

	@Override
	public void needCloseWindows(int type, Object obj) {
	}

	@Override
	public void needCloseDoors(int type, Object obj) {
	}

	@Override
	public void dataSyncTrip(int type, Object obj) {
	}

	@Override
	public void getUserInfo(int type, Object obj) {
	}

	@Override
	public void getUserPhoto(int type, Object obj) {
	}

	@Override
	public void logoutResponse(int type, Object obj) {
	}

	@Override
	public void setUserCar(int type, Object obj) {
	}

	@Override
	public void onRegisterResponse(int type, Object obj) {
	}

	@Override
	public void onModifyResponse(int type, Object obj) {
	}

	@Override
	public void onRetrieveResponse(int type, Object obj) {
	}

	@Override
	public void onLoginResponse(int type, Object obj) {
	}

	@Override
	public void firmware(int type, Object obj) {
	}

	@Override
	public void firmwareBroken(int type, Object obj) {
	}

	@Override
	public void checkClear(int type, Object obj) {
	}

	@Override
	public void setSnState(int type, Object obj) {
	}
}
