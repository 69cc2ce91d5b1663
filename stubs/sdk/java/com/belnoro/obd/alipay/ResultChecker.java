// Stand-in for the Alipay result signature check (billing stand-in).
package com.belnoro.obd.alipay;

/**
 * Checks the signature of a payment result; 1 means the result was tampered with. The stand-in
 * payment service signs nothing, so no result is found tampered.
 */
public class ResultChecker {

	public ResultChecker(String result) {
	}

	public int checkSign() {
		return 0;
	}
}
