package com.belnoro.obd.bean;

/**
 * One generation of a car model: its id in the car database and its name.
 */
public class Generals {

	private String id;
	private String name;

	public Generals(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
