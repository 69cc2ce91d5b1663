// Stand-in for the Umeng social SDK's share panel configuration.
package com.umeng.socialize.bean;

/**
 * Which platforms the share panel lists. The stand-in panel never opens, so nothing is kept.
 */
public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void addCustomPlatform(CustomPlatform platform) {
	}
}
