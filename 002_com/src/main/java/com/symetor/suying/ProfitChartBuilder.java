/*
 * Turns a list of prices and yyyyMMdd dates into an AChartEngine line chart view, plotted in
 * reverse of the input order. buildView reformats and reverses the input, works out three y-axis
 * tick values and a visible y range, and stores them in fields. buildSeries turns the reversed
 * prices into one XY series, and buildRenderer styles the chart from those fields. buildView sets
 * the flatRange flag and buildRenderer reads and clears it, so the two must run in that order on
 * one instance.
 */
package com.symetor.suying;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.solvodor.framework.util.CardNoFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表创建者
 * 
 */
public class ProfitChartBuilder {
	// ===========================================================
	// private fields(for properties)
	// ===========================================================
	private List<String> labels;// x轴标志
	private List<Double> yTicks;// y轴刻度值
	/**
	 * Despite its name and comment, index 0 holds the lower y-axis bound and index 1 the upper
	 * one.
	 */
	private List<Double> xTicks;// y轴显示范围的最小值和最大值
	private boolean flatRange;// 价格是否平稳

	// ===========================================================
	// public methods
	// ===========================================================
	public ProfitChartBuilder() {
		labels = new ArrayList<String>();
		yTicks = new ArrayList<Double>();
		xTicks = new ArrayList<Double>();
	}

	/**
	 * Prices and dates are paired by index, so prices needs at least as many entries as dates. An
	 * empty prices list makes the get(0) below throw.
	 */
	public View buildView(Context ctx, List<Double> prices, List<String> dates) {
		List<String> revertDate = new ArrayList<String>();
		List<Double> revertPrice = new ArrayList<Double>();
		for (int i = 0; i < dates.size(); i++) {
			// 格式化日期
			revertDate.add(CardNoFormatter.formatDate(CardNoFormatter.parseDate(dates.get(i),
					"yyyyMMdd"), "MM/dd"));
		}

		labels.clear();
		yTicks.clear();
		xTicks.clear();
		// 反转
		for (int i = revertDate.size(); i > 0; i--) {
			// Walking from the end reverses both lists together, so input order A, B, C is plotted
			// as C, B, A, with C at x index 0.
			labels.add(revertDate.get(i - 1));
			revertPrice.add(prices.get(i - 1));
		}
		// 计算y轴最大值和最小值
		double minPrice = prices.get(0);
		double maxPrice = prices.get(0);
		for (int i = 0; i < prices.size(); i++) {
			if (prices.get(i) < minPrice) {
				minPrice = prices.get(i);
			}
			if (prices.get(i) > maxPrice) {
				maxPrice = prices.get(i);
			}
		}
		if (maxPrice == minPrice) { // 价格平稳时候要单独处理
			flatRange = true;
			if (1 == revertPrice.size()) {
				// 仅有一组数据的时候，图像无法显示，需要增加一个数据以画出图像
				revertPrice.add(0, revertPrice.get(0));
				labels.add(0, "");
			}
			// When every price equals p, the ticks are p/3, 2p/3 and p, and the range runs from 0
			// to 4p/3. For example, p = 3 gives ticks 1, 2 and 3 and a range of 0 to 4.
			yTicks.add(maxPrice / 3);
			yTicks.add(2 * maxPrice / 3);
			yTicks.add(maxPrice);
			xTicks.add(0d);
			xTicks.add(revertPrice.get(0) * 4 / 3);
		} else {
			// Half the spread serves as both the middle-tick offset and the padding. For example,
			// min 2 and max 4 give temp 1, ticks 4, 2 and 3, and a range of 1 to 5.
			double temp = (maxPrice - minPrice) / 2;
			// 增加y轴刻度
			yTicks.add(maxPrice);
			yTicks.add(minPrice);
			yTicks.add(maxPrice - temp);
			// 显示范围上下各留出空白
			xTicks.add(minPrice - temp);
			xTicks.add(maxPrice + temp);
		}

		XYMultipleSeriesDataset dataset = buildSeries(revertPrice);
		XYMultipleSeriesRenderer renderer = buildRenderer(yTicks, xTicks);
		return ChartFactory.getLineChartView(ctx, dataset, renderer);
	}

	/**
	 * 构建图表数据
	 */
	private XYMultipleSeriesDataset buildSeries(List<Double> prices) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int size = prices.size();
		for (int i = 0; i < 1; i++) {
			XYSeries series = new XYSeries("Demo series " + (i + 1));
			for (int j = 0; j < size; j++) {
				// x is the position index, and the date text comes from the x text labels that
				// buildRenderer adds at the same index.
				series.add(j, prices.get(j));
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * 构建render配置
	 */
	private XYMultipleSeriesRenderer buildRenderer(List<Double> yLables,
			List<Double> xLables) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16.0F);
		renderer.setChartTitleTextSize(20.0F);
		renderer.setLabelsTextSize(15.0F);
		renderer.setLegendTextSize(15.0F);
		renderer.setPointSize(5.0F);
		renderer.setMargins(new int[] { 0, 90, 10, 15 });
		renderer.setMarginsColor(Color.rgb(237, 245, 255));
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false, false);
		renderer.setShowLabels(true);

		// 设置y轴信息
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYAxisMin(xLables.get(0));
		renderer.setYAxisMax(xLables.get(1));
		renderer.setXAxisMin(0.0);
		renderer.setXAxisMax((double) (labels.size() - 1));
		// Turning off automatic labels on both axes leaves only the custom text labels added
		// below.
		renderer.setXLabels(0);

		renderer.setYLabels(0);
		renderer.clearYTextLabels();
		for (int i = 0; i < yLables.size(); i++) {
			// 价格平稳时只显示最后一条y轴刻度
			if (flatRange && i != yLables.size() - 1) {
				// Blank text still leaves a grid line at this tick, because custom text grids are
				// shown.
				renderer.addYTextLabel(yLables.get(i), "");
			} else {
				renderer.addYTextLabel(yLables.get(i), new DecimalFormat("###,##0.00000")
						.format(yLables.get(i)));
			}
			// Clearing the flag after the last tick lets a later buildView on the same instance
			// start non-flat, since buildView only ever sets it to true.
			if (i == yLables.size() - 1) {
				flatRange = false;
			}
		}
		for (int i = 0; i < labels.size(); i++) {
			renderer.addXTextLabel(i, labels.get(i));
		}
		renderer.setZoomEnabled(false, false);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.rgb(188, 218, 247));
		renderer.setBackgroundColor(Color.rgb(237, 245, 255));
		renderer.setApplyBackgroundColor(true);
		renderer.setAxesColor(Color.rgb(188, 218, 247));
		renderer.setXLabelsColor(Color.rgb(144, 129, 137));
		renderer.setYLabelsColor(0, Color.rgb(85, 85, 85));
		renderer.setLabelsTextSize(20.0F);
		renderer.setShowCustomTextGrid(true);
		renderer.setShowAxes(true);
		renderer.setXLabelsPadding(0);
		renderer.setYLabelsPadding(10);
		// 每个点的render配置
		XYSeriesRenderer p = new XYSeriesRenderer();
		// The line itself is fully transparent, so only the red points, their value labels and the
		// fill below are visible.
		p.setColor(Color.argb(0, 0, 0, 0));// 透明色
		p.setPointStyle(PointStyle.CIRCLE);
		p.setPointColor(Color.RED);
		p.setFillPoints(true);
		p.setDisplayChartValues(true);
		p.setChartValuesSpacing(55.0F);
		p.setChartValuesTextSize(20.0F);
		p.setDisplayBoundingPoints(true);
		p.setChartValuesFormat(new DecimalFormat("###,##0.00000"));
		XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BELOW);
		fill
				.setColor(Color.rgb(149, 198, 242));
		p.addFillOutsideLine(fill);
		renderer.addSeriesRenderer(p);

		return renderer;
	}
}
