/*
 * An oil type with its id, name and priceInCent, all set by the constructor and printed by
 * toString.
 */
package com.ellaza.obd;

public final class OilType {
	public int typeId;
	public String name;
	public int priceInCent;
	
	public OilType(int typeId, String name, int priceInCent) {
		this.typeId = typeId;
		this.name = name;
		this.priceInCent = priceInCent;
	}

	@Override
	public String toString() {
		return "OilType [typeId=" + typeId + ", name=" + name + ", priceInCent="
				+ priceInCent + "]";
	}
}
