package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer: line width, point
 * style and the areas filled between the line and the axis.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private float lineWidth = 1;
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints = false;
	private int pointColor = 0;
	private boolean displayBoundingPoints = true;
	private final List<FillOutsideLine> fillOutsideLines = new ArrayList<FillOutsideLine>();

	/** 线与坐标轴之间的填充 */
	public static class FillOutsideLine {
		public enum Type {
			NONE, BOUNDS_ALL, BOUNDS_BELOW, BOUNDS_ABOVE, BELOW, ABOVE
		}

		private final Type type;
		private int color = 0x7D0000C8;

		public FillOutsideLine(Type type) {
			this.type = type;
		}

		public Type getType() {
			return type;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	/** 点的颜色，0 时与线同色 */
	public int getPointColor() {
		return pointColor == 0 ? getColor() : pointColor;
	}

	public void setPointColor(int color) {
		this.pointColor = color;
	}

	public boolean isDisplayBoundingPoints() {
		return displayBoundingPoints;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
		fillOutsideLines.add(fill);
	}

	public List<FillOutsideLine> getFillOutsideLines() {
		return fillOutsideLines;
	}

	/** 填充线下方区域 */
	public void setFillBelowLine(boolean fill) {
		fillOutsideLines.clear();
		if (fill) {
			fillOutsideLines.add(new FillOutsideLine(FillOutsideLine.Type.BOUNDS_ALL));
		}
	}

	public void setFillBelowLineColor(int color) {
		for (FillOutsideLine fill : fillOutsideLines) {
			fill.setColor(color);
		}
	}
}
