package com.belnoro.obd.ixintui;

/**  
* @Title: AixintuiConfigs.java
* @Package com.belnoro.obd.ixintui
* @Description: 爱信推私有推送配置信息类
*/
public class AixintuiConfigs {
	
	/**
	 * 爱信推php服务器appkey
	 */
	public static final int AIXINTUI_APPKEY = 0;
	

}
