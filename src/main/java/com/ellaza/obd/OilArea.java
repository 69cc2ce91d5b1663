/*
 * Pairs an area id with a name, and toString prints both.
 */
package com.ellaza.obd;

public final class OilArea {
	public int areaId;
	public String name;
	
	public OilArea(int areaId, String name) {
		this.areaId = areaId;
		this.name = name;
	}

	@Override
	public String toString() {
		return "OilArea [areaId=" + areaId + ", name=" + name + "]";
	}
}
