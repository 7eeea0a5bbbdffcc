package org.achartengine;

import android.content.Context;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for achartengine's org.achartengine.ChartFactory (achartengine is not on Maven
 * Central): builds line-chart views.
 */
public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("Dataset and renderer should be not null");
		}
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}
}
