// Stand-in for the Umeng social SDK's platform names.
package com.umeng.socialize.bean;

/**
 * Share platforms.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
