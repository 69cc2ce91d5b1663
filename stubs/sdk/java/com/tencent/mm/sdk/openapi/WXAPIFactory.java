// Stand-in for the WeChat SDK's API factory: reads WeChat's answers from the intents it starts the app with.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the WeChat API object. handleIntent hands the response that an intent from WeChat holds
 * (its _wxapi_baseresp_errcode extra) to the handler's onResp and answers true; any other intent
 * is not WeChat's: false, and no handler is called.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return (intent, handler) -> {
			if (intent == null || !intent.hasExtra("_wxapi_command_type")
					|| !intent.hasExtra("_wxapi_baseresp_errcode"))
				return false;
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
			handler.onResp(resp);
			return true;
		};
	}
}
