package com.ellaza.obd;

/**
 * Hex formatting of single bytes for the flash logs.
 */
final class MyByte {

	private MyByte() {
	}

	/**
	 * Two lower-case hex digits, e.g. "0f".
	 */
	static String toHexString(byte b) {
		return toHexString(b, false);
	}

	static String toHexString(byte b, boolean upperCase) {
		String hex = String.format("%02x", b & 0xFF);
		return upperCase ? hex.toUpperCase() : hex;
	}
}
