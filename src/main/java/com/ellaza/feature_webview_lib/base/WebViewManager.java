/*
 * Process-wide singleton, created lazily by the holder class on the first getInstance call,
 * holding a flag that records whether a network check has been done; nothing in this class sets or
 * reads it.
 */
package com.ellaza.feature_webview_lib.base;

/**
 * webview应用层之间的桥梁
 *
 */
public class WebViewManager {
	/** 记录是否进行了网络判断 */
	private boolean isCheckNet = false;

	public static WebViewManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		private static final WebViewManager INSTANCE = new WebViewManager();
	}
	
	private WebViewManager() {
	}
	
	/**
	 * 是否进行了网络判断
	 *
	 * @return
	 */
	public boolean isCheckNet() {
		return isCheckNet;
	}

	/**
	 * 设置网络验证标志
	 *
	 * @param isCheckNet
	 */
	public void setCheckNet(boolean isCheckNet) {
		this.isCheckNet = isCheckNet;
	}
}
