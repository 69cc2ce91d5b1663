// Stand-in for the map engine's ColorSpecifyParam: per-point colour indices into a palette.
package com.ellaza.map;

public class ColorSpecifyParam {
	final byte[] colorIndices;
	final int[] palette;
	final int mode;

	public ColorSpecifyParam(byte[] colorIndices, int[] palette, int mode) {
		this.colorIndices = colorIndices;
		this.palette = palette;
		this.mode = mode;
	}
}
