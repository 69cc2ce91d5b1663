/*
 * Sends a push-binding request. openSinglePush builds a new HTTP handler for each call, posts the
 * user, channel and bdUserId values as form parameters with the token as a header, turns off
 * caching and gzip, and runs the request. The response callback takes no action.
 */
package com.belnoro.obd.push;

import android.content.Context;

import com.belnoro.obd.util.OBDHttpHandler;
import com.ellaza.android.net.HttpHandler;

public class OBDPushSearcherImpl {
	protected OBDPushListener obdListener;
	HttpHandler http = null;
	private Context mContext;

	public OBDPushSearcherImpl(Context context) {
		mContext = context;
	}

	public void setOnResultListener(OBDPushListener listener) {
		this.obdListener = listener;
	}

	public void openSinglePush(String userId, String channelID,
			String bdUserId, String token) {
		// Each call replaces http, so only the latest request stays referenced by this object.
		http = new OBDHttpHandler(mContext);
		http.setRequest("http://push.example/api2/obd/push/bind?",
				HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.addPostParamete("userId", userId);
		http.addPostParamete("channelID", channelID);
		http.addPostParamete("bdUserId", bdUserId);
		http.setHeader("token", token);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int stateCode, String error,
					byte[] responseBody) {

			}
		});
		http.execute();
	}

}
