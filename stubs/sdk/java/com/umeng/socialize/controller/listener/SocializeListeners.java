// Stand-in for the Umeng social SDK's listener types.
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

/**
 * Callbacks of the share service.
 */
public interface SocializeListeners {

	/** Told of a finished share; the stand-in service never shares, so it is never called. */
	interface SnsPostListener {
	}

	/** Called when the user taps a custom platform in the share panel. */
	interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
