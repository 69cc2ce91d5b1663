// Stand-in for the Baidu push SDK: registers with no push service.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Starts push delivery. There is no push service, so nothing is started and no binding ever
 * arrives.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
