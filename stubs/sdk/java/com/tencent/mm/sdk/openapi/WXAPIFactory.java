// Stand-in for the WeChat SDK's API factory: talks to no WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the WeChat API object. There is no WeChat app to reach, so no intent is ever WeChat's:
 * handleIntent answers false and calls no handler.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return (intent, handler) -> false;
	}
}
