package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer: axis ranges,
 * axis labels (automatic count or custom text labels) and their look.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private String xTitle = "";
	private String yTitle = "";
	private float axisTitleTextSize = 12;
	private float pointSize = 3;
	private double xAxisMin = Double.MAX_VALUE;
	private double xAxisMax = -Double.MAX_VALUE;
	private double yAxisMin = Double.MAX_VALUE;
	private double yAxisMax = -Double.MAX_VALUE;
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int xLabelsColor = 0xFFC0C0C0;
	private int yLabelsColor = 0xFFC0C0C0;
	private float xLabelsPadding = 0;
	private float yLabelsPadding = 0;
	private int marginsColor = 0;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public boolean isMinXSet() {
		return xAxisMin != Double.MAX_VALUE;
	}

	public boolean isMaxXSet() {
		return xAxisMax != -Double.MAX_VALUE;
	}

	public boolean isMinYSet() {
		return yAxisMin != Double.MAX_VALUE;
	}

	public boolean isMaxYSet() {
		return yAxisMax != -Double.MAX_VALUE;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** 自动生成的x轴刻度数，0 时只显示自定义文字 */
	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** scale 为刻度序号，单坐标系时为 0 */
	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public float getXLabelsPadding() {
		return xLabelsPadding;
	}

	public void setXLabelsPadding(float padding) {
		this.xLabelsPadding = padding;
	}

	public float getYLabelsPadding() {
		return yLabelsPadding;
	}

	public void setYLabelsPadding(float padding) {
		this.yLabelsPadding = padding;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		this.panXEnabled = enabledX;
		this.panYEnabled = enabledY;
	}

	public boolean isPanEnabled() {
		return panXEnabled || panYEnabled;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		this.zoomXEnabled = enabledX;
		this.zoomYEnabled = enabledY;
		super.setZoomEnabled(enabledX || enabledY);
	}

	public synchronized void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public synchronized void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public synchronized void clearYTextLabels() {
		yTextLabels.clear();
	}

	public synchronized Map<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(xTextLabels);
	}

	public synchronized Map<Double, String> getYTextLabels() {
		return new TreeMap<Double, String>(yTextLabels);
	}
}
