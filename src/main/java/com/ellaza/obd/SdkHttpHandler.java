package com.ellaza.obd;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP call to the OBD servers whose reply body is a JSON object: the listener gets the HTTP
 * status, the parsed body (null if it is not JSON) and the server's business code, the body's
 * "code" (200 for success, -1 when absent).
 */
class SdkHttpHandler extends HttpHandler {

	interface SdkHttpListener {
		void onResponse(int httpCode, JSONObject body, int serverCode);
	}

	/**
	 * @param channel sent as the "channel" parameter when not empty
	 */
	SdkHttpHandler(Context context, String channel) {
		super(context);
		if (!TextUtils.isEmpty(channel)) {
			addParamete("channel", channel);
		}
	}

	void setListener(final SdkHttpListener listener) {
		setHttpHandlerListener(new HttpHandlerListener() {
			@Override
			public void onResponse(int httpCode, String msg, byte[] body) {
				JSONObject json = null;
				try {
					json = new JSONObject(new String(body, "UTF-8"));
				} catch (JSONException e) {
				} catch (UnsupportedEncodingException e) {
				}
				listener.onResponse(httpCode, json, json == null ? -1 : json.optInt("code", -1));
			}
		});
	}
}
