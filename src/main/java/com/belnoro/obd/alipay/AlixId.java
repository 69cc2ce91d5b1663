package com.belnoro.obd.alipay;

/**
 * alix相关常量
 */
public final class AlixId {
	
	/**
	 * message id
	 */
	public static final int BASE_ID = 0;
	
	/**
	 * request code request pay.
	 * 请求支付宝
	 */
	public static final int RQF_PAY = BASE_ID + 1;
	
	/** 检查安装 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
