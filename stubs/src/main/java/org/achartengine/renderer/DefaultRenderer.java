package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's org.achartengine.renderer.DefaultRenderer: chart-wide text sizes,
 * colours, margins and the series renderers.
 */
public class DefaultRenderer {
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int backgroundColor = 0xFF000000;
	private boolean applyBackgroundColor = false;
	private int axesColor = 0xFFC0C0C0;
	private boolean showAxes = true;
	private boolean showLabels = true;
	private boolean showLegend = true;
	private boolean showGrid = false;
	private boolean showCustomTextGrid = false;
	private int gridColor = 0x4BC8C8C8;
	private boolean zoomEnabled = true;
	private boolean clickEnabled = false;
	/** 上、左、下、右 */
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowAxes(boolean show) {
		this.showAxes = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public boolean isShowCustomTextGrid() {
		return showCustomTextGrid;
	}

	public void setShowCustomTextGrid(boolean show) {
		this.showCustomTextGrid = show;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}
}
