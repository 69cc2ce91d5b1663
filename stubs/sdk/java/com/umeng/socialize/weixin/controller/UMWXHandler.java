// Stand-in for the Umeng social SDK's WeChat platform handler: talks to no WeChat app.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Adds WeChat (or WeChat moments) to the share service. The stand-in service shares nothing, so
 * there is nothing to register.
 */
public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
