// Stand-in for the Umeng social SDK's share image.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by URL; nothing is loaded.
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
