package com.belnoro.obd.alipay;

/**
 * 支付结果监听器
 */
public interface PayResultListener {
	/**
	 * @param statusCode 支付状态码, 9000 表示支付成功
	 * @param memo 结果说明
	 * @param tradeNo 订单号
	 */
	void onResult(int statusCode, String memo, String tradeNo);
}
