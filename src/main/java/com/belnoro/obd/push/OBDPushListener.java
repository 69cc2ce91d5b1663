/*
 * Declares the callback that delivers a result object, error code and message id.
 */
package com.belnoro.obd.push;

public interface OBDPushListener {

	/**
	 * 注册推送
	 */
	public static final int REGISTRATION_PUSH = 0;

	public abstract void onResult(Object obj, int errorCode, int msgId);

}
