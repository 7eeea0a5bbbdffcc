/*
 * Turns a list of price bars into an AChartEngine line chart view: one line with the area beneath
 * it filled, on a black background. Each build fills gaps in the data. A close of "0.0000" or
 * "-1.0000" takes the preceding valid close, and leading marker rows take the first valid close.
 * For the intraday type (1), the series is padded at the front from 00:00 up to the first bar and
 * the x-axis spans a whole day; for other types it spans the point count. The y-range gets a fifth
 * of the data range as margin on each side. configureRenderer then places the custom axis labels,
 * reading the chartType and intervalMinutes fields that the build has just set.
 */
package com.symetor.foreign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.bean.TradingData;
import com.brinolin.main.R;

/**
 * 实时走势
 */
public class QuoteChartBuilder {

	/**
	 * Set by each create call and read later by configureRenderer to pick the x-label scheme: 1 is
	 * intraday, 7 labels every point, and any other value gets five spread labels.
	 */
	private int chartType;
	
	/**
	 * Minutes per intraday point. It is replaced by the parser's period when that is non-empty,
	 * and it drives the front padding, the x-axis length and the intraday label positions.
	 */
	private int intervalMinutes = 5;
	
	private Context context = null;
	
	/**
	 * Only getPeriod is read from this object in this class.
	 */
	private ResponseParser parser = null;
	
	/**
	 * These two exact strings mark a missing price; isValidValue compares against them.
	 */
	private final String zeroText = "0.0000";
	
	private final String invalidText = "-1.0000";
	
	public QuoteChartBuilder(Context context) {
		this.context = context;
		parser = new ResponseParser();
	}
	
	/**
	 * Returns null when no value survives filtering, or when any exception is thrown during the
	 * build, which is logged. For types other than 1, it may also overwrite a bar's close in the
	 * caller's list with the carried-forward value.
	 */
	public View createChartView(ArrayList<TradingData> priceBars, int chartType){
        View view = null;
        try {
		this.chartType = chartType;
		List<String> kIndexList = new ArrayList<String>();
		List<Double> closeValues = new ArrayList<Double>();
		String previousValue = null;
		String firstValue = null;
		// Set when row 0 holds a marker value. Once the first valid close is seen, both lists are
		// cleared and the loop restarts at row 0, so the leading markers are then filled with that
		// close. Example: closes "0.0000", "7.01", "7.02" become [7.01, 7.01, 7.02].
		boolean first = false;
		for (int i = 0; i < priceBars.size(); i++) {
			TradingData bar = priceBars.get(i);
			if (chartType == 1) {
				String xLabel = bar.getTime();
                String yValue = bar.getAdjClose();
				if ((!BtwapUtils.isEmpty(xLabel)) && (!BtwapUtils.isEmpty(yValue))) {
					kIndexList.add(xLabel);
                    // Only row 0 can set the restart flag; a row whose label or value is empty
                    // adds nothing here.
                    if(i == 0 && !isValidValue(yValue) && previousValue == null){
                        first = true;
                    }else if (!isValidValue(yValue) && previousValue != null) {
                        closeValues.add(Double.valueOf(previousValue));
                    } else if (isValidValue(yValue)) {
                        if(previousValue == null){
                            // Recorded only for the first valid close, before previousValue is
                            // set; it feeds the front padding below.
                            firstValue = yValue;
                        }
                        closeValues.add(Double.valueOf(yValue));
                        if(first){
                            first = false;
                            kIndexList.clear();
                            closeValues.clear();
                            // Set to -1 so the loop's increment resumes at row 0, with
                            // previousValue now set so the marker branch carries it forward.
                            i = -1;
                        }
                        previousValue = yValue;
                    }
				}
			} else {
				String xLabel = bar.getDate();
				String yValue = bar.getClose();
				
				if ((!BtwapUtils.isEmpty(xLabel)) && (!BtwapUtils.isEmpty(yValue))) {
					// Drops the first five characters, so a value shaped like yyyy-MM-dd is shown
					// as MM-dd.
					kIndexList.add(xLabel.substring(5));
				}
				// A row without a close is left out, as in the intraday branch; a close without a
				// date still counts.
				if (BtwapUtils.isEmpty(yValue)) {
					continue;
				}
				if(i == 0 && !isValidValue(yValue) && previousValue == null){
					first = true;
				}else if (!isValidValue(yValue) && previousValue != null) {
					// Writes the carried value back into the caller's bar, as well as into the
					// series.
					bar.setClose(previousValue);
                    closeValues.add(Double.valueOf(previousValue));
                } else if (isValidValue(yValue)) {
                    closeValues.add(Double.valueOf(yValue));
					if(first){
						first = false;
						kIndexList.clear();
						closeValues.clear();
						i = -1;
					}
					previousValue = yValue;
				}
			}
		}
	    // Intraday series that do not start at midnight are padded at the front with the first
	    // valid close, one point per interval, each labelled 00:00:00. Example: a first time of
	    // "09:30" with 5-minute points gives 9*60/5 + 30/5 = 108 + 6 = 114 points. Hour and minute
	    // are read at fixed positions 0-2 and 3-5 of row 0's time.
	    if(chartType == 1 && firstValue != null){
            String startTiem = priceBars.get(0).getTime();
            if (startTiem != null) {
                String startHour = startTiem.substring(0, 2);
                String startMinute = startTiem.substring(3, 5);
                if(!"00".equals(startHour)||!"00".equals(startMinute)){
                    if(!BtwapUtils.isEmpty(parser.getPeriod())){
                        intervalMinutes = Integer.valueOf(parser.getPeriod());
                    }
                    int StartH = Integer.valueOf(startHour);
                    int StartM = Integer.valueOf(startMinute);
                    int deltaH = StartH*60/intervalMinutes + StartM/intervalMinutes;
                    for(int i=0;i<deltaH;i++){
                        kIndexList.add(0, "00:00:00");
                        closeValues.add(0, Double.valueOf(firstValue));
                    }
                }
            }
        }
		// Reached with nothing to plot when every row was empty or every close was a marker.
		if (closeValues.size() <= 0) {
			return null;
		}

		// Seeded from the first value so the scan needs no sentinel.
		double yMin = closeValues.get(0).doubleValue();
		double yMax = closeValues.get(0).doubleValue();

		for (int i = 0; i < closeValues.size(); i++) {
			if (closeValues.get(i).doubleValue() < yMin) {
				yMin = closeValues.get(i).doubleValue();
			}
			if (closeValues.get(i).doubleValue() > yMax) {
				yMax = closeValues.get(i).doubleValue();
			}
		}
		// The margin is a fifth of the range; a flat series uses a tenth of its value instead.
		// Example: 6.80..7.00 gives a step of 0.04 and an axis of 6.76..7.04, while a flat 7.00
		// gives 0.14 and 6.86..7.14. The floor is then clamped at zero.
		double step = yMax - yMin;
		if (step <= 0) {
			step = yMax / 10.0D;
		}
		step /= 5.0D;
		yMin -= step;
		yMax += step;
		if (yMin < 0) {
			yMin = 0;
		}
		// Each point's x-value is its list index, so labels and values line up by position.
		XYMultipleSeriesDataset mainDataset = createDataset("", kIndexList,
				closeValues);
		XYMultipleSeriesRenderer mainRenderer = createRenderer(-1,
				PointStyle.POINT);
        
        if(chartType == 1){
            if(!BtwapUtils.isEmpty(parser.getPeriod())){
                intervalMinutes = Integer.valueOf(parser.getPeriod());
            }
            // The intraday x-axis spans a full day of points whatever the data length, e.g.
            // (60/5)*24 = 288; integer division means an interval that does not divide 60 shortens
            // the span.
            configureRenderer(mainRenderer, "", "", "", 0, (60/intervalMinutes)*24, yMin, yMax, kIndexList); // mainRenderer是图的样式
        }else{
            // One slot past the last index leaves room at the right edge.
            configureRenderer(mainRenderer, "", "", "", 0, closeValues.size() + 1, yMin, yMax, kIndexList);
        }

		view = ChartFactory.getLineChartView(context, mainDataset, // mainDataset
																	// dataSet就是取出来的数据
				mainRenderer); // 把数据和呈现数据的样式整合在一起就OK了
        view.setBackgroundColor(Color.BLACK);
        } catch (Exception e) {
            Logger.error(e.toString());
            view = null;
        }
		return view;
	}
    
    /**
     * Runs the same build as createChartView over ForeignOrder rows from parseHistoryBars. There,
     * orderDate holds the bar time, amount the adjusted close, orderId the date and category the
     * close. The path for types other than 1 may write the carried value back through setCategory.
     */
    public View createChartViewFromHistory(ArrayList<ForeignOrder> priceBars, int chartType){
        View view = null;
        try {
        this.chartType = chartType;
        List<String> kIndexList = new ArrayList<String>();
        List<Double> closeValues = new ArrayList<Double>();
        String previousValue = null;
        String firstValue = null;
        boolean first = false;
        for (int i = 0; i < priceBars.size(); i++) {
            ForeignOrder bar = priceBars.get(i);
            if (chartType == 1) {
                String xLabel = bar.getOrderDate();
                String yValue = bar.getAmount();
                if ((!BtwapUtils.isEmpty(xLabel)) && (!BtwapUtils.isEmpty(yValue))) {
                    kIndexList.add(xLabel);
                    if(i == 0 && !isValidValue(yValue) && previousValue == null){
                        first = true;
                    }else if (!isValidValue(yValue) && previousValue != null) {
                        closeValues.add(Double.valueOf(previousValue));
                    } else if (isValidValue(yValue)) {
                        if(previousValue == null){
                            firstValue = yValue;
                        }
                        closeValues.add(Double.valueOf(yValue));
                        if(first){
                            first = false;
                            kIndexList.clear();
                            closeValues.clear();
                            i = -1;
                        }
                        previousValue = yValue;
                    }
                }
            } else {
                String xLabel = bar.getOrderId();
                String yValue = bar.getCategory();
                
                if ((!BtwapUtils.isEmpty(xLabel)) && (!BtwapUtils.isEmpty(yValue))) {
                    kIndexList.add(xLabel.substring(5));
                }
                if (BtwapUtils.isEmpty(yValue)) {
                    continue;
                }
                if(i == 0 && !isValidValue(yValue) && previousValue == null){
                    first = true;
                }else if (!isValidValue(yValue) && previousValue != null) {
                    bar.setCategory(previousValue);
                    closeValues.add(Double.valueOf(previousValue));
                } else if (isValidValue(yValue)) {
                    closeValues.add(Double.valueOf(yValue));
                    if(first){
                        first = false;
                        kIndexList.clear();
                        closeValues.clear();
                        i = -1;
                    }
                    previousValue = yValue;
                }
            }
        }
        if(chartType == 1 && firstValue != null){
            // orderDate holds the time string, so the same fixed-position hour and minute slicing
            // applies.
            String startTiem = priceBars.get(0).getOrderDate();
            if (startTiem != null) {
                String startHour = startTiem.substring(0, 2);
                String startMinute = startTiem.substring(3, 5);
                if(!"00".equals(startHour)||!"00".equals(startMinute)){
                    if(!BtwapUtils.isEmpty(parser.getPeriod())){
                        intervalMinutes = Integer.valueOf(parser.getPeriod());
                    }
                    int StartH = Integer.valueOf(startHour);
                    int StartM = Integer.valueOf(startMinute);
                    int deltaH = StartH*60/intervalMinutes + StartM/intervalMinutes;
                    for(int i=0;i<deltaH;i++){
                        kIndexList.add(0, "00:00:00");
                        closeValues.add(0, Double.valueOf(firstValue));
                    }
                }
            }
        }
        if (closeValues.size() <= 0) {
            return null;
        }

        double yMin = closeValues.get(0).doubleValue();
        double yMax = closeValues.get(0).doubleValue();

        for (int i = 0; i < closeValues.size(); i++) {
            if (closeValues.get(i).doubleValue() < yMin) {
                yMin = closeValues.get(i).doubleValue();
            }
            if (closeValues.get(i).doubleValue() > yMax) {
                yMax = closeValues.get(i).doubleValue();
            }
        }
        double step = yMax - yMin;
        if (step <= 0) {
            step = yMax / 10.0D;
        }
        step /= 5.0D;
        yMin -= step;
        yMax += step;
        if (yMin < 0) {
            yMin = 0;
        }
        XYMultipleSeriesDataset mainDataset = createDataset("", kIndexList,
                closeValues);
        XYMultipleSeriesRenderer mainRenderer = createRenderer(-1,
                PointStyle.POINT);
        
        if(chartType == 1){
            if(!BtwapUtils.isEmpty(parser.getPeriod())){
                intervalMinutes = Integer.valueOf(parser.getPeriod());
            }
            configureRenderer(mainRenderer, "", "", "", 0, (60/intervalMinutes)*24, yMin, yMax, kIndexList); // mainRenderer是图的样式
        }else{
            configureRenderer(mainRenderer, "", "", "", 0, closeValues.size() + 1, yMin, yMax, kIndexList);
        }

        view = ChartFactory.getLineChartView(context, mainDataset, // mainDataset
                                                                    // dataSet就是取出来的数据
                mainRenderer); // 把数据和呈现数据的样式整合在一起就OK了
        view.setBackgroundColor(Color.BLACK);
        } catch (Exception e) {
            Logger.error(e.toString());
            view = null;
        }
        return view;
    }

	/**
	 * Sets the axis ranges, turns off automatic labels and adds custom x and y text labels, then
	 * sizes the left margin from the y-label width. It reads the chartType and intervalMinutes
	 * fields, so it relies on a create call having set them first.
	 */
	protected void configureRenderer(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, List<String> kIndexList) {

		renderer.setChartTitle(title); // 题目文字
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle); // 都是标题空间
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		// Zero automatic labels, so only the custom text labels added below are drawn.
		renderer.setXLabels(0); // X轴文字
		renderer.setYLabels(0); // Y轴文字
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Thins every series line, which here is the single series from createRenderer.
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            // 修改曲线粗细
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(1.0f);
        }
        
        if(chartType == 1){
            for (int i = 0; i < 5; i++) {
                // With 5-minute points, the five labels sit at x = 0, 60, 120, 180, 240 as "0:00"
                // through "20:00", one every five hours.
                renderer.addXTextLabel(300/intervalMinutes*i, i*5+":00");
            }
        }else if(chartType == 7){
		for (int i = 0; i < kIndexList.size(); i++) {
			renderer.addXTextLabel(i, kIndexList.get(i));     
		    }
        }else{
            for (int i = 0; i < 5; i++) {
                // Five evenly spaced labels; with 23 points the indices are 0, 4, 9, 13 and 18.
                int index = kIndexList.size() * i / 5;
                renderer.addXTextLabel(index, kIndexList.get(index));
            }
        }
		
		// Splits the range into seven bands and labels the six inner lines. Each value is rounded
		// to four places and its text padded to four decimals, e.g. 6.8 becomes "6.8000".
		double mm = (yMax - yMin) / 7;
        String sy = "";
		for (int i = 1; i < 7; i++) {
            double y = roundTo(yMin + mm * i, 4);
            String s1 = String.valueOf(y);
            String[] ys1 = s1.split("\\.");
            if(ys1.length == 2){
                if(ys1[1].length() == 1){
                    s1+="000";
                }else if(ys1[1].length() == 2){
                    s1 += "00";
                }else if(ys1[1].length() == 3){
                    s1 += "0";
                }
            }else{
                s1 += "0000";
            }
            renderer.addYTextLabel(y,s1);
            sy = s1;
        }
        // The left margin is the character count of the last y-label times a per-character pixel
        // estimate derived from rowSpacing.
        int labelNumberPixel = sy.length()*(LayoutConfig.rowSpacing/7+1);
        renderer.setMargins(new int[]{LayoutConfig.labelPadding, labelNumberPixel,0,0});
	}

    /**
     * renderer设置
     */
	private XYMultipleSeriesRenderer createRenderer(int color,
			PointStyle style) {
		XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
		// Callers pass -1, the ARGB int for white.
		xySeriesRenderer.setColor(color);
		xySeriesRenderer.setPointStyle(style);
		xySeriesRenderer.setFillPoints(true);
		xyMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer); // 设置点的颜色
																				// 样式
		xyMultipleSeriesRenderer.setAxesColor(-1); // localXYMultipleSeriesRenderer设置轴的颜色
		// -16777216 is opaque black, the same value as Color.BLACK.
		xyMultipleSeriesRenderer.setMarginsColor(-16777216); // 背景颜色
		xyMultipleSeriesRenderer.setShowGrid(true); // 显示网格
		xyMultipleSeriesRenderer.setShowCustomTextGrid(true);
		xyMultipleSeriesRenderer.setClickEnabled(true);
		xyMultipleSeriesRenderer.setShowLegend(false);
        xyMultipleSeriesRenderer.setLabelsTextSize(LayoutConfig.captionPadding);
		// Index 0 is the single series renderer added above.
		XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) xyMultipleSeriesRenderer
				.getSeriesRendererAt(0);
		seriesRenderer.setFillBelowLine(true); // 填充曲线下面的区域
		seriesRenderer.setFillBelowLineColor(context.getResources().getColor(R.color.chart_blow_color)); // 填充颜色
		return xyMultipleSeriesRenderer;
	}

	/**
     * 获取数据
     */
	private XYMultipleSeriesDataset createDataset(String title,
			List<String> kIndexList, List<Double> closeValues) {
		// Values are added in list order at x = 0, 1, 2, …; the labels are attached separately by
		// configureRenderer.
		XYMultipleSeriesDataset mXYMultipleSeriesDataset = new XYMultipleSeriesDataset(); // 定义数据的集合主要用来装填数据
		XYSeries seriesLastYear = new XYSeries(title); // 用一个新的序列去装载这些由坐标点组成的数据
		int closeSize = closeValues.size();
		for (int i = 0; i < closeSize; i++) {
			seriesLastYear.add(i, closeValues.get(i).doubleValue());
		}
		mXYMultipleSeriesDataset.addSeries(seriesLastYear); // 把序列填充到完整数据中
		return mXYMultipleSeriesDataset;
	}
    
    /**
     * Exact string match: only "0.0000" and "-1.0000" are rejected, so "0.0" or "0" count as
     * valid.
     */
    public boolean isValidValue(String value){
        if(zeroText.equals(value) || invalidText.equals(value)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 将double四舍五入到指定小数位
     */
    public double roundTo(double d,int num) {
        // Example: 6.78456 with num 4 becomes round(67845.6) = 67846, then 6.7846.
        double factor = Math.pow(10,num);
        return Math.round(d*factor)/factor;
    }
}
