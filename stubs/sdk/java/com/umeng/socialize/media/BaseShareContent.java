// Stand-in for the Umeng social SDK's share content base.
package com.umeng.socialize.media;

/**
 * What one platform shares: text, title, link and image. Nothing is shared, so nothing is kept.
 */
public abstract class BaseShareContent {

	public void setShareContent(String text) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareMedia(UMImage image) {
	}

	public void setShareImage(UMImage image) {
	}
}
