/*
 * Plain holder for the inputs of a maintenance estimate: two mileage readings and two DateTime
 * values, all public and all set by the constructor. Nothing is checked, so values such as a
 * lastMaintenanceMileage above totalMileage, or null dates, are stored unchanged.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

/**
 * 车保养的参数类
 * 
 *
 */
public final class MaintenanceParameters {
	/**
	 * 车总里程
	 */
	public int totalMileage;
	/**
	 * 上次保养里程
	 */
	public int lastMaintenanceMileage;
	/**
	 * 车购买日期
	 */
	public DateTime purchaseDate;
	/**
	 * 上次保养日期
	 */
	public DateTime lastMaintenanceDate;
	
	public MaintenanceParameters(int totalMileage, int lastMaintenanceMileage,
			DateTime purchaseDate, DateTime lastMaintenanceDate) {
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.purchaseDate = purchaseDate;
		this.lastMaintenanceDate = lastMaintenanceDate;
	}

	@Override
	public String toString() {
		return "MaintenanceParameters [totalMileage=" + totalMileage
				+ ", lastMaintenanceMileage=" + lastMaintenanceMileage
				+ ", purchaseDate=" + purchaseDate + ", lastMaintenanceDate="
				+ lastMaintenanceDate + "]";
	}
}
