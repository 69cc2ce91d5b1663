// Stand-in for the WeChat SDK's request base.
package com.tencent.mm.sdk.modelbase;

/**
 * A request WeChat sends to the app, told apart by its type.
 */
public abstract class BaseReq {
	public abstract int getType();
}
