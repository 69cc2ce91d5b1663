// Stand-in for the Umeng social SDK's share service: shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Holds the share contents and the platform config. There is no share service, so the share
 * panel never opens and no listener is ever called.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}
}
