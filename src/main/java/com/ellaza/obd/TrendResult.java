/*
 * Value object for one trend query outcome: an Error code, the data items, an overall value and
 * three flags. Trend.getResult builds one with outOfRange, an empty array and all flags false when
 * it has no native handle.
 */
package com.ellaza.obd;

import java.util.Arrays;

public final class TrendResult {
	public class Error {
		/// @brief		No error occur.
		public final static int none         = 0;
		/// @brief		Invalid date.
		public final static int invalidDate  = 1;
		/// @brief		Out of range.
		public final static int outOfRange   = 2;
		/// @brief		Invalid field get.
		public final static int invalidField = 3;
	}
	
	/**
	 * The array reference is stored as given, without a copy or null check.
	 */
	public TrendResult(int error, TrendResultDataItem[] items, float overallValue, boolean hasNext, boolean hasPrev, boolean hasTrip) {
		this.error        = error;
		this.items        = items;
		this.overallValue = overallValue;
		this.hasNext      = hasNext;
		this.hasPrev      = hasPrev;
		this.hasTrip      = hasTrip;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Arrays.toString prints each item through its own toString, or "null" when items is null.
		sb.append("TrendResult [error=").append(error)
		  .append(", items=").append(Arrays.toString(items))
		  .append(", overallValue=").append(overallValue)
		  .append(", hasNext=").append(hasNext)
		  .append(", hasPrev=").append(hasPrev)
		  .append(", hasTrip=").append(hasTrip)
		  .append("]");
		return sb.toString();
	}
	
	public int error;
	public TrendResultDataItem[] items;
	public float overallValue;
	public boolean hasNext;
	public boolean hasPrev;
	public boolean hasTrip;
}
