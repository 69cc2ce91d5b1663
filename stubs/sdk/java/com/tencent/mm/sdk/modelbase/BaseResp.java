// Stand-in for the WeChat SDK's response base.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request of the app, with its error code.
 */
public abstract class BaseResp {
	public int errCode;

	/** Error codes; distinct constants, used as case labels. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
