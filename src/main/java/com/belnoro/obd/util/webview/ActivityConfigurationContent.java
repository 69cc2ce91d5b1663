/*
 * Lazily created singleton that fills ${key} placeholders in a URL with session and app values by
 * giving ScriptHelper a value getter.
 */
package com.belnoro.obd.util.webview;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.util.AppUtils;
import com.ellaza.obd.SessionInfo;

public class ActivityConfigurationContent {

	/**
	 * Holds the instance so that it is built on the first getInstance call, through JVM class
	 * initialization.
	 */
	private static final class InstanceHolder {
		private static final ActivityConfigurationContent INSTANCE = new ActivityConfigurationContent();
	}

	public static ActivityConfigurationContent getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private ActivityConfigurationContent() {
	}

	public String dynamicParameters(String urlStr) {
		ScriptHelper scriptHelper = new ScriptHelper(urlStr);
		scriptHelper.setValueGetter(new ScriptValueGetter() {
			@Override
			public String getParameterValue(String key) {
				// Keys that ScriptHelper already handles, such as appCode, never reach here.
				// Unknown keys return null, which ScriptHelper turns into an empty string.
				// Example: uid=${user_id}&c=${city} with userId 42 gives uid=42&c=all.
				String value = null;
				SessionInfo sessionInfo = SessionInfo.getCurrent();
				if ("user_id".equals(key)) {
					value = sessionInfo.userId;
				} else if ("car_model_id".equals(key)) {// 车型
					value = sessionInfo.carGenerationId;
				} else if ("channel".equals(key)) {
					value = AppUtils.getInstance().getChannel(
							OBDApplication.getInstance());
				} else if ("version".equals(key)) {
					value = AppUtils.getInstance().getVersion(
							OBDApplication.getInstance());
				} else if ("city".equals(key)) {
					value = "all";// 城市信息
				} else if ("useProduct".equals(key)) {
					value = "obd_android";
				}
				return value;
			}

			@Override
			public String getMethodValue(String methodName, String parameter) {
				return null;
			}
		});
		return scriptHelper.execute();
	}

}
