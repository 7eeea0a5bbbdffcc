package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.NumberFormat;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for achartengine's org.achartengine.chart.LineChart: draws each series of the dataset
 * as a polyline inside the margins, scaled to the renderer's axis range (or the data's own range
 * where none is set), with the grid, axes, text labels, fills, points and values the renderer
 * asks for.
 */
public class LineChart {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int[] margins = renderer.getMargins();
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2];

		if (renderer.getMarginsColor() != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		if (right <= left || bottom <= top) {
			return;
		}

		double[] range = computeRange();
		double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];
		double xScale = (right - left) / (maxX - minX);
		double yScale = (bottom - top) / (maxY - minY);

		paint.setTextSize(renderer.getLabelsTextSize());
		drawLabelsAndGrid(canvas, paint, left, top, right, bottom, minX, maxX, minY, maxY, xScale, yScale);

		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			paint.setStrokeWidth(1);
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}

		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (series == null || series.getItemCount() == 0 || s >= renderer.getSeriesRendererCount()) {
				continue;
			}
			SimpleSeriesRenderer simple = renderer.getSeriesRendererAt(s);
			int count = series.getItemCount();
			float[] px = new float[count];
			float[] py = new float[count];
			for (int i = 0; i < count; i++) {
				px[i] = (float) (left + (series.getX(i) - minX) * xScale);
				py[i] = (float) (bottom - (series.getY(i) - minY) * yScale);
			}
			if (simple instanceof XYSeriesRenderer) {
				drawFills(canvas, paint, (XYSeriesRenderer) simple, px, py, top, bottom);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(simple.getColor());
			paint.setStrokeWidth(simple instanceof XYSeriesRenderer ? ((XYSeriesRenderer) simple).getLineWidth() : 1);
			for (int i = 1; i < count; i++) {
				canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], paint);
			}
			if (simple instanceof XYSeriesRenderer) {
				drawPoints(canvas, paint, (XYSeriesRenderer) simple, px, py);
			}
			if (simple.isDisplayChartValues()) {
				drawValues(canvas, paint, simple, series, px, py);
			}
		}
	}

	/** 坐标范围：渲染器设定的优先，未设定时取数据的最小最大值 */
	private double[] computeRange() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; series != null && i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (renderer.isMinXSet()) minX = renderer.getXAxisMin();
		if (renderer.isMaxXSet()) maxX = renderer.getXAxisMax();
		if (renderer.isMinYSet()) minY = renderer.getYAxisMin();
		if (renderer.isMaxYSet()) maxY = renderer.getYAxisMax();
		if (minX == Double.MAX_VALUE) { minX = 0; maxX = 1; }
		if (minY == Double.MAX_VALUE) { minY = 0; maxY = 1; }
		if (maxX <= minX) maxX = minX + 1;
		if (maxY <= minY) maxY = minY + 1;
		return new double[] { minX, maxX, minY, maxY };
	}

	private void drawLabelsAndGrid(Canvas canvas, Paint paint, int left, int top, int right, int bottom,
			double minX, double maxX, double minY, double maxY, double xScale, double yScale) {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		boolean showLabels = renderer.isShowLabels();
		boolean grid = renderer.isShowGrid() || renderer.isShowCustomTextGrid();
		float textSize = renderer.getLabelsTextSize();

		// x轴：自动刻度与自定义文字
		for (int i = 0; i < renderer.getXLabels(); i++) {
			double v = minX + (maxX - minX) * i / Math.max(1, renderer.getXLabels() - 1);
			float px = (float) (left + (v - minX) * xScale);
			drawXLabel(canvas, paint, px, bottom, top, NumberFormat.getInstance().format(v), showLabels,
					renderer.isShowGrid(), textSize);
		}
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			double v = e.getKey();
			if (v < minX || v > maxX) continue;
			float px = (float) (left + (v - minX) * xScale);
			drawXLabel(canvas, paint, px, bottom, top, e.getValue(), showLabels, grid, textSize);
		}
		// y轴
		for (int i = 0; i < renderer.getYLabels(); i++) {
			double v = minY + (maxY - minY) * i / Math.max(1, renderer.getYLabels() - 1);
			float py = (float) (bottom - (v - minY) * yScale);
			drawYLabel(canvas, paint, py, left, right, NumberFormat.getInstance().format(v), showLabels,
					renderer.isShowGrid(), textSize);
		}
		for (Map.Entry<Double, String> e : renderer.getYTextLabels().entrySet()) {
			double v = e.getKey();
			if (v < minY || v > maxY) continue;
			float py = (float) (bottom - (v - minY) * yScale);
			drawYLabel(canvas, paint, py, left, right, e.getValue(), showLabels, grid, textSize);
		}
	}

	private void drawXLabel(Canvas canvas, Paint paint, float px, int bottom, int top, String text,
			boolean showLabels, boolean grid, float textSize) {
		if (grid) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(px, top, px, bottom, paint);
		}
		if (showLabels && text != null) {
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextAlign(renderer.getXLabelsAlign());
			canvas.drawText(text, px, bottom + textSize + renderer.getXLabelsPadding(), paint);
		}
	}

	private void drawYLabel(Canvas canvas, Paint paint, float py, int left, int right, String text,
			boolean showLabels, boolean grid, float textSize) {
		if (grid) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(left, py, right, py, paint);
		}
		if (showLabels && text != null) {
			paint.setColor(renderer.getYLabelsColor());
			paint.setTextAlign(renderer.getYLabelsAlign());
			float tx = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - renderer.getYLabelsPadding() - 2
					: left + renderer.getYLabelsPadding();
			canvas.drawText(text, tx, py + textSize / 3, paint);
		}
	}

	private void drawFills(Canvas canvas, Paint paint, XYSeriesRenderer r, float[] px, float[] py, int top,
			int bottom) {
		for (XYSeriesRenderer.FillOutsideLine fill : r.getFillOutsideLines()) {
			float edge;
			switch (fill.getType()) {
			case BOUNDS_ALL:
			case BOUNDS_BELOW:
			case BELOW:
				edge = bottom;
				break;
			case BOUNDS_ABOVE:
			case ABOVE:
				edge = top;
				break;
			default:
				continue;
			}
			Path path = new Path();
			path.moveTo(px[0], edge);
			for (int i = 0; i < px.length; i++) {
				path.lineTo(px[i], py[i]);
			}
			path.lineTo(px[px.length - 1], edge);
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill.getColor());
			canvas.drawPath(path, paint);
		}
	}

	private void drawPoints(Canvas canvas, Paint paint, XYSeriesRenderer r, float[] px, float[] py) {
		float size = renderer.getPointSize();
		paint.setColor(r.getPointColor());
		paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = 0; i < px.length; i++) {
			if (r.getPointStyle() == PointStyle.CIRCLE) {
				canvas.drawCircle(px[i], py[i], size, paint);
			} else {
				canvas.drawPoint(px[i], py[i], paint);
			}
		}
	}

	private void drawValues(Canvas canvas, Paint paint, SimpleSeriesRenderer r, XYSeries series, float[] px,
			float[] py) {
		NumberFormat format = r.getChartValuesFormat() != null ? r.getChartValuesFormat() : NumberFormat.getInstance();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getColor() == 0 ? renderer.getYLabelsColor() : r.getColor());
		paint.setTextSize(r.getChartValuesTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < px.length; i++) {
			canvas.drawText(format.format(series.getY(i)), px[i], py[i] - r.getChartValuesSpacing(), paint);
		}
	}
}
