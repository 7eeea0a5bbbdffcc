package org.achartengine.renderer;

import java.text.NumberFormat;

/**
 * Stand-in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer: colour and value
 * labels of one series.
 */
public class SimpleSeriesRenderer {
	private int color = 0xFF0000FF;
	private boolean displayChartValues = false;
	private float chartValuesTextSize = 10;
	private float chartValuesSpacing = 5;
	private NumberFormat chartValuesFormat;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public NumberFormat getChartValuesFormat() {
		return chartValuesFormat;
	}

	public void setChartValuesFormat(NumberFormat format) {
		this.chartValuesFormat = format;
	}
}
