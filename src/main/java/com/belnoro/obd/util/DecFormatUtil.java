package com.belnoro.obd.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number texts with a fixed count of decimals. The decimal point is always '.', because callers
 * parse the texts back with Float.parseFloat.
 */
public class DecFormatUtil {

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	/** One decimal, e.g. 12.345 gives "12.3". */
	public static String format2dot1(double value) {
		return new DecimalFormat("0.0", SYMBOLS).format(value);
	}

	/** Two decimals, e.g. 7.5 gives "7.50". */
	public static String format2dot2(double value) {
		return new DecimalFormat("0.00", SYMBOLS).format(value);
	}

	/** Two decimals, e.g. 123.456 gives "123.46". */
	public static String format3dot2(double value) {
		return new DecimalFormat("0.00", SYMBOLS).format(value);
	}
}
