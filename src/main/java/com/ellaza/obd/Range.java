package com.ellaza.obd;

/**
 * An int range, e.g. the voltage alarm range.
 */
public class Range {
	public int lower;
	public int upper;

	public Range(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
