package org.achartengine.chart;

/**
 * Stand-in for achartengine's org.achartengine.chart.PointStyle (achartengine is not on Maven
 * Central). Only the styles the app uses.
 */
public enum PointStyle {
	POINT, CIRCLE
}
