// Stand-in for the Alipay order signing (billing stand-in).
package com.belnoro.obd.alipay;

/**
 * Signs the order for the payment service. The stand-in service checks no signature, so the
 * signature is empty.
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		return "";
	}
}
