/*
 * Turns epoch millisecond values into display strings and parses text back into timestamps, making
 * a new SimpleDateFormat on every call. Formatters without setTimeZone use the device's default
 * zone, while the others are pinned to GMT or GMT+8. The GMT ones show a length of time rather
 * than a clock time. For example, 3,725,000 ms formatted as HH:mm:ss gives 01:02:05.
 * formatTimeOfSpeedTip builds a localized label for the time spent in one speed band.
 */
package com.belnoro.obd.util;

import android.content.Context;

import com.belnoro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 格式化时间的工具类
 *
 */
public class TimeFormatUtil {

	private static final String formatStrLong = "yyyy-MM-dd HH:mm:ss";
	private static final String formatYMD = "yyyy-MM-dd";
	private static final String formatMMddHHmm = "MM-dd HH:mm";
	private static final String formatHHmm = "HH:mm";
	private static final String formatHHmmss = "HH:mm:ss";
	private static final String formatM = "M";
	private static final String formatd = "d";

	public static String formatStrLong(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStrLong);
		Date date = new Date(time);
		return sdf.format(date);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default zone and lets the exception from parse
	 * propagate.
	 */
	public static long getTimeStamp(String s) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStrLong);
		return sdf.parse(s).getTime();
	}



	public static String formatMMddHHmm(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatMMddHHmm);
		Date date = new Date(time);
		return sdf.format(date);
	}

	public static String formatHHmm(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmm);
		// With GMT the value reads as a duration, so 5,400,000 ms gives 01:30. HH is the hour of
		// the day, so 90,000,000 ms (25 h) gives 01:00.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(time);
	}

	public static String formatHHmmGmt8(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmm);
		// Shows the UTC+8 wall clock whatever the device's zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(time);
	}

	public static String formatHHmmss(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatHHmmss);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(time);
	}

	/**
	 * "M" gives the month number without a leading zero, and "d" below gives the day the same way.
	 */
	public static String formatM(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatM);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(time);
	}

	public static String formatd(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatd);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(time);
	}

	public static String formatYMD(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatYMD);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(time);
	}

	/**
	 * Chooses which band prefix formatTimeOfSpeedTip puts in front of the duration.
	 */
	public enum TimeSpan {
		timeOfZeroSpeed, timeOfSpeed1, timeOfSpeed2, timeOfSpeed3, timeOfSpeed4
	}

	public static String formatTimeOfSpeedTip(final Context context, long time, TimeSpan timeSpan) {
		// "ss" in GMT yields the seconds within a minute as two digits.
		SimpleDateFormat sdf = new SimpleDateFormat("ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String str = "";
		String stationary = context.getResources().getString(R.string.txt_str_idling) + "  ";
		String under = context.getResources().getString(R.string.txt_str_under) + "  ";
		String economic = context.getResources().getString(R.string.txt_str_the_best) + "  ";
		String economic3 = "90-120  ";
		String economic4 = context.getResources().getString(R.string.txt_str_larger_than) + "  ";
		// Each band gives a prefix followed by two spaces; timeOfSpeed3 uses the fixed text
		// "90-120" instead of a resource.
		switch (timeSpan) {
		case timeOfZeroSpeed:
			// 怠速
			str = stationary;
			break;
		case timeOfSpeed1:
			// 低于
			str = under;
			break;
		case timeOfSpeed2:
			// 最佳
			str = economic;
			break;
		case timeOfSpeed3:
			// 90-120
			str = economic3;
			break;
		case timeOfSpeed4:
			// 大于
			str = economic4;
			break;
		}
		// 分钟
		if (time / 60000 > 0) {
			// 分
			String minutes = context.getResources().getString(R.string.txt_str_minutes);
			String second = context.getResources().getString(R.string.txt_str_second);
			// For 125,000 ms this appends 2, the minutes unit, sdf.format(5,000) = "05" and the
			// seconds unit.
			str = str + time / 60000 + minutes + sdf.format(time % 60000) + second;
		} else {
			// 秒
			if (time / 1000 == 0) {
				String minutes = context.getResources().getString(R.string.txt_str_minutes);
				// Under one second the text is "0" followed by the minutes unit, for example for
				// 800 ms.
				str = str + "0" + minutes;
			} else {
				String second = context.getResources().getString(R.string.txt_str_second);
				// From 1,000 to 59,999 ms only whole seconds are shown, so 45,300 ms gives 45.
				str = str + time / 1000 + second;
			}

		}
		return str;
	}


	public static String getTime(String str) {
		// Parses a pattern with Chinese literal separators in the default zone. It keeps the first
		// ten digits of the millisecond count, so "1234567890123" becomes "1234567890". It returns
		// null if parsing fails.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String finalTime = null;
		try {
			finalTime = String.valueOf(simple.parse(str).getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return finalTime;
	}
}
