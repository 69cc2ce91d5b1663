// Stand-in for the Baidu push SDK's constants.
package com.baidu.android.pushservice;

/**
 * Login types for {@link PushManager#startWork}.
 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
