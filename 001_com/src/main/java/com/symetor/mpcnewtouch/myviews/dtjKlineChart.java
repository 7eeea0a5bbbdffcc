/*
 * Draws a candlestick chart of the newest candles in a MinDataBuffer, with the newest date and
 * close in a header and the visible high and low at the left. setData stores the buffer and format
 * and sets hasData. drawContent then lays out chartRect, paints the background and grid, and, with
 * data present, runs drawIndicators before drawLabels. drawIndicators writes the visible high and
 * low into priceValues, which priceY uses to place every candle and drawLabels prints, so the
 * scale must be set before anything is placed. getLineNum decides how many candles fit, from the
 * laid-out width or, before layout, from the width given to setWid.
 */
package com.symetor.mpcnewtouch.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.render.CandleIndicator;
import com.symetor.mpcnewtouch.myviews.render.LabelRenderer;
import com.symetor.mpcnewtouch.myviews.render.PeriodIndicator;
import com.symetor.mpcnewtouch.myviews.render.TimeAxisRenderer;
import com.symetor.mpcnewtouch.myviews.render.TrendRenderer;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class dtjKlineChart extends BaseControl implements GestureDetector.OnGestureListener {

	private String[] priceChangeArray;
	private MinDataBuffer kData;
	private int barWidth2;

	// RendererDrawers
	private LabelRenderer klineRenderer;
	private CandleIndicator kdjRenderer;
	private TrendRenderer macdRenderer;
	private PeriodIndicator rsiRenderer;
	private TimeAxisRenderer indexRenderer;

	private float barWidth;
	ItemSelectListener listener;

	final int greenColor = -12423358;
	final int cyanColor = -11206657;
	final int redColor = -382165;
	final int blackColor = -16777216;
	final int whiteColor = -1;
	final int yellowColor = -256;
	final int goldColor = -3164869;
	final int magentaColor = -65281;
	final int grayColor = -8947849;

	private int strokeWidth = 2;
	private String defaultIndicator = "VOL";

	DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
	DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

	/**
	 * Height of the band above chartRect that holds the header text; the constructor sets it to
	 * the font size plus 20 px.
	 */
	private int headerHeight = 0;
	private Paint drawPaint = new Paint();
	private int maLabelWidth = 0;
	private boolean hasData = false;

	public boolean loading = false;
	/**
	 * Width of "10000.00" in the chart font; chartRect starts this far plus textPadding from the
	 * left, so price labels drawn at x = 0 have room.
	 */
	int maxPriceWidth = 0;
	private int textPadding = 0;

	private Rect priceRect = new Rect();
	private Rect volumeRect = new Rect();
	private Rect chartRect = new Rect();
	private Rect indicatorRect = new Rect();
	private Rect legendRect = new Rect();
	private Rect gridRect = new Rect();
	private Rect timeAxisRect = new Rect();
	private Rect labelRect = new Rect();

	public boolean gestureStartedFlag = false;

	private int stripCount = 5;
	/**
	 * Only slot 0 (highest visible high) and slot stripCount - 1 (lowest visible low) are written,
	 * by drawIndicators; priceY and drawLabels read them.
	 */
	private double[] priceValues = new double[stripCount];
	private int selectedIndex = -1;
	/**
	 * Candle width in pixels before the 2 px gap that getLineNum adds; the constructor raises it
	 * on denser screens.
	 */
	private int candleWidth = 7;
	private int windowSize = 0;
	private int screenWidth = 0;

	int lastTouchX = -1;
	int lastTouchY = -1;
	int pointerCount = 0;
	PointF firstTouch = new PointF();
	PointF secondTouch = new PointF();
	float scaleFactor = 1.0f;
	boolean canScroll = true;
	int barDistance = 0;
	boolean scrolling = false;

	private String[] indicatorNames = { "VOL", "KDJ", "MACD", "RSI", "BOLL" };
	private int indicatorIndex = 0;
	private boolean stopFling = false;

	DecimalFormat priceFormat;

	GestureDetector gestureDetector;

	// native library initialisation for this class
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTEw");
	}

	public dtjKlineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		screenWidth = SkinManager.loadSkin(context);

		float dimension = getResources().getDimension(
				R.dimen.chart_medium_font_size);
		float scaleDensity = context.getResources().getDisplayMetrics().density;
		// Density 1.5 or below keeps the default 7; e.g. density 2.625 takes the 2.0 branch and
		// gives 15, and density 3.5 gives 19.
		if (scaleDensity > 1.5) {
			if (scaleDensity >= 3.0) {
				candleWidth = 19;
			} else if (scaleDensity >= 2.0) {
				candleWidth = 15;
			} else {
				candleWidth = 11;
			}
		}
		textPadding = (int) (dimension / 2);
		paint.setTextSize(dimension);
		paint.setAntiAlias(true);
		loading = false;
		maxPriceWidth = (int) paint.measureText("10000.00");
		headerHeight = (int) dimension + 20;
		maLabelWidth = (int) paint.measureText("MA20:") + 2;
		priceFormat = new DecimalFormat("0.00");
		gestureDetector = new GestureDetector(this);
	}

	public int getM_nKLineWidth() {
		return 0;
	}

	public void setWid(int m_iWid) {
		// the width to fit candles into before the first layout
		windowSize = m_iWid;
	}

	private void resetState() {
	}

	public void drawContent(Canvas canvas) {
		// Before the first layout getWidth() is 0, so the width from setWid is used for chartRect
		// instead.
		int width = getWidth() > 0 ? getWidth() : windowSize;
		chartRect.set(maxPriceWidth + textPadding, headerHeight, width - 2, getHeight() - 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(SkinManager.loadSkin(getContext()) == 0 ? whiteColor : blackColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		drawGrid(canvas);
		// hasData is true only after setData got a non-null, non-empty buffer, so kData is usable
		// here; drawIndicators must come first because it fills priceValues, which drawLabels
		// prints.
		if (hasData && chartRect.height() > 0) {
			drawIndicators(canvas);
			drawLabels(canvas);
		}
	}

	private void drawGrid(Canvas canvas) {
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setColor(grayColor);
		canvas.drawRect(chartRect, drawPaint);
		// With stripCount 5 the loop runs for i = 1, 2 and 3, giving dashed lines at 1/4, 2/4 and
		// 3/4 of the height; multiplying before dividing limits integer truncation to one step.
		for (int i = 1; i < stripCount - 1; i++) {
			drawDashedHorizontalLine(canvas, drawPaint, chartRect.left,
					chartRect.top + chartRect.height() * i / (stripCount - 1), chartRect.width());
		}
	}

	public void setData(MinDataBuffer buffer, DecimalFormat mformaar) {
		kData = buffer;
		priceFormat = mformaar;
		// A null or empty buffer leaves hasData false, so drawContent draws only the background
		// and grid; the given format replaces priceFormat as passed.
		hasData = buffer != null && buffer.size > 0;
		postRefresh();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@SuppressLint("FloatMath")
	private float fingerSpacing(MotionEvent event) {
		return 0.0f;
	}

	private boolean isInsideChart(float x, float y) {
		return false;
	}

	private void setItemPricePoint(int x) {
	}

	/** the newest candles that fit the chart's width, red when the close is not below the open */
	private void drawIndicators(Canvas canvas) {
		// Takes the last min(getLineNum(), size) entries: e.g. size 100 with 41 slots gives first
		// = 59 (entries 59..99), and size 30 gives first = 0.
		int first = kData.size - Math.min(getLineNum(), kData.size);
		// Seeding from the first visible candle, not from zero, keeps the scale to the candles
		// actually shown.
		priceValues[0] = kData.items[first].getHigh();
		priceValues[stripCount - 1] = kData.items[first].getLow();
		for (int i = first; i < kData.size; i++) {
			priceValues[0] = Math.max(priceValues[0], kData.items[i].getHigh());
			priceValues[stripCount - 1] = Math.min(priceValues[stripCount - 1], kData.items[i].getLow());
		}
		// Slot width is the whole chart width over the slot count even when fewer candles exist,
		// so a short series sits at the left; e.g. 700 px over 41 slots gives about 17.07 px.
		barWidth = (float) chartRect.width() / getLineNum();
		drawPaint.setStyle(Paint.Style.FILL);
		for (int i = first; i < kData.size; i++) {
			Candle candle = kData.items[i];
			// x is the slot centre; the body drawn below spans the slot less 1 px on each side.
			float x = chartRect.left + (i - first) * barWidth + barWidth / 2;
			float top = priceY(Math.max(candle.getOpen(), candle.getClose()));
			drawPaint.setColor(candle.getClose() >= candle.getOpen() ? redColor : greenColor);
			canvas.drawLine(x, priceY(candle.getHigh()), x, priceY(candle.getLow()), drawPaint);
			// The bottom is held at least 1 px below the top, so a candle whose open equals its
			// close still shows as a line.
			canvas.drawRect(x - barWidth / 2 + 1, top, x + barWidth / 2 - 1,
					Math.max(priceY(Math.min(candle.getOpen(), candle.getClose())), top + 1), drawPaint);
		}
	}

	private float priceY(double price) {
		// The 0.01 floor avoids dividing by zero when every shown price is equal; each price then
		// maps to the bottom edge.
		double range = Math.max(priceValues[0] - priceValues[stripCount - 1], 0.01);
		// Linear map of [low, high] onto [bottom, top]: e.g. low 10.00, high 10.50, height 400 and
		// price 10.25 give bottom - 200.
		return chartRect.bottom - (float) ((price - priceValues[stripCount - 1]) / range * chartRect.height());
	}

	/** the newest candle's date and close, the highest and lowest price shown */
	private void drawLabels(Canvas canvas) {
		Candle last = kData.items[kData.size - 1];
		paint.setColor(goldColor);
		canvas.drawText(last.getDate() + "  " + priceFormat.format(last.getClose()), chartRect.left,
				headerHeight - textPadding, paint);
		paint.setColor(grayColor);
		// Baselines at top plus text size and at bottom keep both labels within the chart's
		// height, in the column left of chartRect.
		canvas.drawText(priceFormat.format(priceValues[0]), 0, chartRect.top + paint.getTextSize(), paint);
		canvas.drawText(priceFormat.format(priceValues[stripCount - 1]), 0, chartRect.bottom, paint);
	}

	private void drawTimeAxis(Canvas canvas) {
	}

	public void refresh() {
	}

	public int getLineNum() {
		// Before layout chartRect is empty, so the width from setWid less the price column is
		// used.
		int width = chartRect.width() > 0 ? chartRect.width() : windowSize - maxPriceWidth;
		// Each candle takes candleWidth plus 2 px: e.g. 700 / (15 + 2) = 41. The floor of 1 covers
		// a zero or negative width and keeps drawIndicators from dividing by zero.
		return Math.max(width / (candleWidth + 2), 1);
	}

	public int getLineNum1() {
		return 0;
	}

	public int getLineWidth() {
		return 0;
	}

	public MinDataBuffer getKData() {
		return null;
	}

	public int getDataCount() {
		return 0;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	private static class FlingThread extends Thread {
		float velocityX;
		float velocityY;

		// native library initialisation for this class
		static {
			ELibrary.getLibrary().i1("MjY4NDM3MTA5");
		}

		public FlingThread(float velocityX, float velocityY) {
			this.velocityX = velocityX;
			this.velocityY = velocityY;
		}

		@Override
		public void run() {
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void clearData() {
	}

	public void setLandFalg(boolean flag) {
	}

	public void setZBIndex(int index) {
	}

	public void setViewLand(boolean viewLand) {
	}

	public void reset() {
	}

	public void setListener(ItemSelectListener listener) {
	}

	public void setPricechgArray(ArrayList<String> priceChgArray) {
	}
}
