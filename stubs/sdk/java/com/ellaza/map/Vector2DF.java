// Stand-in for the map engine's Vector2DF: a pair of floats (an icon's anchor, for instance).
package com.ellaza.map;

public class Vector2DF {
	public float x;
	public float y;

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
