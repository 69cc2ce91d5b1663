package com.belnoro.obd.widget;

import java.util.List;

/**
 * One line of a LineChartView: its name, the x labels, the y values and the line color.
 */
public class XYChartData {
	private final String name;
	private final List<String> coordinateX;
	private final List<Float> coordinateY;
	private final int color;

	public XYChartData(String name, List<String> coordinateX, List<Float> coordinateY, int color) {
		this.name = name;
		this.coordinateX = coordinateX;
		this.coordinateY = coordinateY;
		this.color = color;
	}

	public List<Float> getCoordinateY() {
		return coordinateY;
	}
}
