package com.belnoro.obd.ixintui;

import android.content.Context;

/**  
* @Title: AixintuiCallBack.java
* @Package com.belnoro.obd.ixintui
* @Description: 私有消息云推送回调接口
*/
interface AixintuiCallBack {
	/**
	 * 
	* @Title: onNofificationClick
	* @Description: 通知被点击回调
	* @param context
	* @param message
	 */
	void onNofificationClick(Context context, String message);
	/**
	 * 
	* @Title: onAppearMsg
	* @Description: 通知到达回调
	* @param context
	* @param content
	 */
	void onAppearMsg(Context context, String content, String tOrN);
	/**
	 * 
	* @Title: onAsyResult
	* @Description: 异步回调后台服务器处理结果
	* @param context
	* @param result
	 */
	void onAsyResult(Context context, String result);

}
