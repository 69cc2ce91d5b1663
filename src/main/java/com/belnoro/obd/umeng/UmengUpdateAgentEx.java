package com.belnoro.obd.umeng;

import android.content.Context;

import com.belnoro.obd.util.AppUtils;
import com.umeng.update.UmengUpdateAgent;

/**
 * Static wrappers over UmengUpdateAgent, forwarding each call unchanged, and the channel the app
 * was published in.
 */
public class UmengUpdateAgentEx {

	public static void setDeltaUpdate(boolean delta) {
		UmengUpdateAgent.setDeltaUpdate(delta);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
	}

	public static void update(Context context) {
		UmengUpdateAgent.update(context);
	}

	public static String getChannel(Context context) {
		return AppUtils.getInstance().getChannel(context);
	}
}
