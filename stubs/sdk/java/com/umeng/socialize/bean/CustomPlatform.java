// Stand-in for the Umeng social SDK's app-defined share panel entry.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * A share panel entry the app defines itself: keyword, label and icon, and what a tap does.
 */
public class CustomPlatform {
	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
	}
}
