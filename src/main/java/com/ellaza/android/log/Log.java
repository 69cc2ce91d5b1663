package com.ellaza.android.log;

/**
 * Logging over android.util.Log, by tag. Levels are android.util.Log's (2 = VERBOSE);
 * messages at or above {@link #level} are loggable.
 */
public class Log {
	public static int level = android.util.Log.VERBOSE;

	public static boolean isLoggable(LogTagInterface tag, int level) {
		return level >= Log.level;
	}

	public static void d(LogTagInterface tag, String msg) {
		d(tag.getTagName(), msg);
	}

	public static void i(LogTagInterface tag, String msg) {
		i(tag.getTagName(), msg);
	}

	public static void e(LogTagInterface tag, String msg) {
		e(tag.getTagName(), msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	/** Debug message with the calling thread's stack. */
	public static void ds(LogTagInterface tag, String msg) {
		d(tag, msg + "\n" + android.util.Log.getStackTraceString(new Throwable()));
	}

	/** Info message with the calling thread's stack. */
	public static void is(LogTagInterface tag, String msg) {
		i(tag, msg + "\n" + android.util.Log.getStackTraceString(new Throwable()));
	}
}
