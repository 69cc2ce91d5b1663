/*
 * Pairs a brand id with its name; only package code constructs it.
 */
package com.ellaza.obd;

/**
 * 品牌列表项
 */
public class CarBrandListItem {
	public String id;
	public String name;

	CarBrandListItem(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
