/*
 * Draws an intraday price line from a list of minute points, with a dashed previous-close line,
 * high and low price labels and first and last time labels. setData copies the points and time
 * labels and calls postRefresh. drawContent lays out chartRect, paints the background and grid,
 * and, with points present, runs computeLimits before drawPriceLine and drawLabels. computeLimits
 * writes the high and low into priceValues, which priceY uses to map prices to heights and which
 * drawLabels prints, so it has to come first. The x spacing reserves a full day's width, so a
 * partial session fills only the left part.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class dtjMinChart extends BaseControl {

	private int[][] segmentColors;
	private int[][] segmentSizes;
	private String[] labels;
	private Candle[] minuteData;

	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Set by skin in the constructor to contrast with the background that drawContent paints:
	 * black on skin 0's white, white otherwise.
	 */
	int lineColor = Color.WHITE;
	Paint paint6 = new Paint();

	boolean loading = false;

	int priceWidth = 0;
	int percentWidth = 0;

	private Rect priceRect = new Rect();
	private Rect volumeRect = new Rect();
	private Rect chartRect = new Rect();
	private Rect gridRect = new Rect();
	private Rect legendRect = new Rect();

	private int dataOffset = 0;
	private int stripCount = 5;
	private int volumeCount = 3;
	private double[] priceValues = new double[stripCount];
	private long[] volumes = new long[volumeCount];
	public int maxPoints = 700;
	boolean crosshairVisible = false;

	/**
	 * Minimum number of steps the x axis is divided into in drawPriceLine.
	 */
	private int pointsPerDay = 239;
	private float scaleFactor = 2.0f;

	private boolean touched = false;
	private int touchIndex = 0;
	private boolean dragging = false;
	private int textPadding = 0;
	private int lastTouchX = 1;
	int minuteOffset = 0;
	float barWidth = 0;

	private int skinType;
	private int headerHeight;
	private DecimalFormat percentFormat;
	private DecimalFormat volumeFormat;

	// native library initialisation for this class
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTEx");
	}

	public dtjMinChart( Context ctx,AttributeSet attrs) {
		super(ctx,attrs);

		skinType = SkinManager.loadSkin(ctx);
		if (skinType == 0) {
			lineColor = Color.BLACK;
		} else {
			lineColor = Color.WHITE;
		}

		float textSize = getResources().getDimension(R.dimen.chart_medium_font_size);
		float fDensity = ctx.getResources().getDisplayMetrics().density;
		scaleFactor = 1.34f * fDensity ;
		paint.setTextSize(textSize);
		textPadding = (int) (textSize / 3);
		loading = false;

		priceWidth = (int) paint.measureText("10000.00");
		percentWidth = (int) paint.measureText("-10.00%");
		headerHeight = (int) textSize + 6;
		touchIndex = 0;
		crosshairVisible = false;
		percentFormat = new DecimalFormat("0.00");
		volumeFormat = new DecimalFormat("0.00");
	}

	public void setChartType(int type) {
	}

	private void resetState() {
	}

	public void drawContent(Canvas canvas) {
		// The left margin leaves room for price labels drawn at x = 0; the bottom sits
		// headerHeight above the view edge, leaving a band for the time labels.
		chartRect.set(priceWidth + textPadding, headerHeight, getWidth() - 2, getHeight() - headerHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(skinType == 0 ? Color.WHITE : Color.BLACK);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		drawGrid(canvas);
		// computeLimits must run first, because priceY and drawLabels read the high and low it
		// writes.
		if (minuteData != null && minuteData.length > 0 && chartRect.height() > 0) {
			computeLimits();
			drawPriceLine(canvas);
			drawLabels(canvas);
		}
	}

	private void drawGrid(Canvas canvas) {
		paint6.setStyle(Paint.Style.STROKE);
		paint6.setColor(Color.GRAY);
		canvas.drawRect(chartRect, paint6);
		for (int i = 1; i < stripCount - 1; i++) {
			drawDashedHorizontalLine(canvas, paint6, chartRect.left,
					chartRect.top + chartRect.height() * i / (stripCount - 1), chartRect.width());
		}
	}

	/** the price line across a day's points, and the previous close dashed */
	private void drawPriceLine(Canvas canvas) {
		// The divisor is at least 239, so up to 240 points span the width and fewer fill only the
		// left: e.g. 120 points on a 478 px chart use 2 px steps and end 238 px in. More than 240
		// points shrink the step so all of them fit.
		barWidth = (float) chartRect.width() / Math.max(pointsPerDay, minuteData.length - 1);
		paint6.setColor(lineColor);
		// Each pass joins point i - 1 to point i by close, so a single point draws no segment.
		for (int i = 1; i < minuteData.length; i++) {
			canvas.drawLine(chartRect.left + (i - 1) * barWidth, priceY(minuteData[i - 1].getClose()),
					chartRect.left + i * barWidth, priceY(minuteData[i].getClose()), paint6);
		}
		paint6.setColor(Color.GRAY);
		// The dashed reference line uses only the first point's previous close.
		drawDashedHorizontalLine(canvas, paint6, chartRect.left, (int) priceY(minuteData[0].getPreClose()),
				chartRect.width());
	}

	/** the highest and lowest price drawn, the previous close among them */
	private void computeLimits() {
		// Seeding with the previous close keeps it inside the scale, so its dashed line stays
		// within chartRect; only closes, not highs or lows, widen the range.
		priceValues[0] = minuteData[0].getPreClose();
		priceValues[stripCount - 1] = minuteData[0].getPreClose();
		for (Candle point : minuteData) {
			priceValues[0] = Math.max(priceValues[0], point.getClose());
			priceValues[stripCount - 1] = Math.min(priceValues[stripCount - 1], point.getClose());
		}
	}

	private float priceY(double price) {
		double range = Math.max(priceValues[0] - priceValues[stripCount - 1], 0.01);
		// Maps low to chartRect.bottom and high to chartRect.top, with a 0.01 floor on the range
		// so equal prices do not divide by zero.
		return chartRect.bottom - (float) ((price - priceValues[stripCount - 1]) / range * chartRect.height());
	}

	/** the highest and lowest price, the first and last time */
	private void drawLabels(Canvas canvas) {
		paint.setColor(lineColor);
		float timeY = chartRect.bottom + paint.getTextSize() + textPadding;
		canvas.drawText(priceFormat.format(priceValues[0]), 0, chartRect.top + paint.getTextSize(), paint);
		canvas.drawText(priceFormat.format(priceValues[stripCount - 1]), 0, chartRect.bottom, paint);
		// labels needs at least one entry whenever points exist; the first time is left-aligned at
		// chartRect.left.
		canvas.drawText(labels[0], chartRect.left, timeY, paint);
		String last = labels[labels.length - 1];
		// Subtracting the measured text width right-aligns the last time with chartRect.right.
		canvas.drawText(last, chartRect.right - paint.measureText(last), timeY, paint);
	}

	public void refresh() {
	}

	private void drawVolume(Canvas canvas) {
	}

	public void setData(ArrayList<Candle> list, ArrayList<String> mindatelist) {
		// copies: the panel refills its lists on each refresh
		minuteData = list.toArray(new Candle[list.size()]);
		labels = mindatelist.toArray(new String[mindatelist.size()]);
		postRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	private boolean isInsideChart(float x, float y) {
		return false;
	}

	public void setViewLand(boolean isViewLand) {
	}

	public void setMinpricechgArray(ArrayList<String> minPriceChgArray) {
	}
}
