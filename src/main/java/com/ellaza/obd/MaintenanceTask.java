/*
 * One item of a maintenance plan, as returned by MaintenanceState.getTasks: a name, a description
 * and a price, all three printed by toString.
 */
package com.ellaza.obd;

/**
 * 车保养任务类
 * 
 */
public final class MaintenanceTask {
	/**
	 * 保养项目的名称
	 */
	public String name;
	/**
	 * 保养项目的描述
	 */
	public String detail;
	/**
	 * 保养项目的价格
	 */
	public double price;

	public MaintenanceTask(String name, String detail, double price) {
		this.name = name;
		this.detail = detail;
		this.price = price;
	}

	@Override
	public String toString() {
		return "MaintenanceTask [name=" + name + ", detail=" + detail
				+ ", price=" + price + "]";
	}
}
