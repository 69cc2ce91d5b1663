// Stand-in for the map engine's DateTime: a plain date-and-time value.
package com.ellaza.mapdal;

import java.util.Locale;

public class DateTime {
	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;

	public DateTime() {
	}

	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** True for a real calendar date with a time of day; the all-zero value is not valid. */
	public boolean isValid() {
		if (year <= 0 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int max = month == 2 && leap ? 29 : days[month - 1];
		return day <= max && hours >= 0 && hours < 24 && minutes >= 0 && minutes < 60
				&& seconds >= 0 && seconds < 60;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours,
				minutes, seconds);
	}
}
