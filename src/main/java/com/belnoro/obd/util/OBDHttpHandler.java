package com.belnoro.obd.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * The app's HTTP request to its own servers.
 */
public class OBDHttpHandler extends HttpHandler {

	public OBDHttpHandler(Context context) {
		super(context);
	}
}
