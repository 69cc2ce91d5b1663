/*
 * Monthly driving summary returned by MonthlyCalendar.getReport: totals for cost, fuel and miles
 * plus two per-day integer arrays. The constructor stores the arrays by reference, so later
 * changes by the caller show through.
 */
package com.ellaza.obd;

import java.util.Arrays;

public final class MonthlyReport {
	public int year; //<! 年，比如 2014
	public int month; //<! 月份, 例如 11
	public float totalDriveCost; //<! 指定月的总行车费用
	public float totalGasConsumption; //<! 指定月的总油耗
	public int totalMiles; //<! 指定月的总里程
	public int[] errorStatus; //<! 每日的故障灯状态
	public int[] starterOfTrip; //<! 每日的点火次数
	
	public MonthlyReport(int year, int month, float totalDriveCost,
			float totalGasConsumption, int totalMiles, int[] errorStatus,
			int[] starterOfTrip) {
		this.year = year;
		this.month = month;
		this.totalDriveCost = totalDriveCost;
		this.totalGasConsumption = totalGasConsumption;
		this.totalMiles = totalMiles;
		this.errorStatus = errorStatus;
		this.starterOfTrip = starterOfTrip;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each day's value, and prints null for a missing array.
		return "MonthlyReport [year=" + year + ", month=" + month
				+ ", totalDriveCost=" + totalDriveCost
				+ ", totalGasConsumption=" + totalGasConsumption
				+ ", totalMiles=" + totalMiles + ", errorStatus="
				+ Arrays.toString(errorStatus) + ", starterOfTrip="
				+ Arrays.toString(starterOfTrip) + "]";
	}
	
}
