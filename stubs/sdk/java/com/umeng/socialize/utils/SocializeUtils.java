// Stand-in for the Umeng social SDK's share statistics: sends nothing.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.media.UMImage;

/**
 * Share statistics; the report is dropped.
 */
public class SocializeUtils {

	public static void sendAnalytic(Context context, String descriptor, String content,
			UMImage image, String platform) {
	}
}
