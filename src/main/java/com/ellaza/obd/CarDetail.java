/*
 * Plain holder for a car model's details: first brand, model, a generation text such as year,
 * engine and body, and a brand icon address. The constructor sets these public fields, and
 * toString prints them.
 */
package com.ellaza.obd;

/**
 * 车辆型号的详细信息
 *
 */
public final class CarDetail {
	
	/**
	 * 品牌
	 */
	public String firstBrand;
	
	/**
	 * 型号
	 */
	public String carModel;
	
	/**
	 * 百科的产生年份段，形如："2013年型 0.8L 手动 4座 两厢车"
	 */
	public String generation;
	
	/**
	 * 品牌图标的地址
	 */
	public String brandIcon;
	
	public CarDetail(String firstBrand, String carModel, String generation,
			String brandIcon) {
		this.firstBrand = firstBrand;
		this.carModel = carModel;
		this.generation = generation;
		this.brandIcon = brandIcon;
	}

	@Override
	public String toString() {
		return "CarDetail [firstBrand=" + firstBrand + ", carModel="
				+ carModel + ", generation=" + generation + ", brandIcon="
				+ brandIcon + "]";
	}
}
