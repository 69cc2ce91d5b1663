/*
 * Pairs a generation id with its name; only package code constructs one.
 */
package com.ellaza.obd;

/**
 * 车型列表项; id becomes UserCar.carGenerationId.
 */
public class CarGenerationListItem {
	public String id;
	public String name;

	CarGenerationListItem(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
