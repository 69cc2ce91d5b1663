/*
 * Plain holder for one brand search hit: the brand's initial letter, the brand name, an icon
 * address and a model. All fields are public and mutable; the constructor sets them and toString
 * prints them.
 */
package com.ellaza.obd;

/**
 * 品牌搜索的结果
 *
 */
public final class BrandSearchResult {

	/**
	 * 品牌的首字母
	 */
	public char initialChar;
	
	/**
	 * 品牌
	 */
	public String brand;
	
	/**
	 * 品牌图标的地址
	 */
	public String icon;
	
	/**
	 * 车辆型号
	 */
	public String model;
	
	public BrandSearchResult(char initialChar, String brand, String icon, String model) {
		this.initialChar = initialChar;
		this.brand = brand;
		this.icon = icon;
		this.model = model;
	}
	
	@Override
	public String toString() {
		return "BrandSearchResult [initialChar=" + initialChar + ", brand="
				+ brand + ", icon=" + icon + ", model=" + model + "]";
	}
}
