/*
 * Draws a candlestick chart of the newest candles in a MinDataBuffer with MA5, MA10 and MA20
 * lines, and prints the newest candle's MA values and the visible high and low. setData and
 * clearData swap the buffer and call postRefresh. drawContent lays out chartRect, paints the
 * background and grid, and returns early unless data is present; otherwise it runs drawIndicators
 * before drawLabels. drawIndicators works out the visible high and low, maps each price itself and
 * leaves the bounds in priceValues for drawLabels. The price format is fixed at construction from
 * TradeConfig and the current product, and a non-null format passed to setData overrides it.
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

import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.render.WhCandleIndicator;
import com.symetor.mpcnewtouch.myviews.render.WhLabelRenderer;
import com.symetor.mpcnewtouch.myviews.render.WhPeriodIndicator;
import com.symetor.mpcnewtouch.myviews.render.WhTimeAxisRenderer;
import com.symetor.mpcnewtouch.myviews.render.WhTrendRenderer;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;

public class whKlineChart extends BaseControl implements GestureDetector.OnGestureListener {

	private MinDataBuffer kData;
	private int barWidth2;

	// RendererDrawers
	private WhCandleIndicator rsiRenderer;
	private WhLabelRenderer maRenderer;
	private WhPeriodIndicator bollRenderer;
	private WhTrendRenderer stochasticRenderer;
	private WhTimeAxisRenderer volumeRenderer;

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
	DecimalFormat rateFormat = new DecimalFormat("0.00");

	private int headerHeight = 0;
	private Paint drawPaint = new Paint();
	private int maLabelWidth = 0;
	private boolean hasData = false;

	public boolean loading = false;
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
	private double[] priceValues = new double[stripCount];
	private int selectedIndex = -1;
	/**
	 * Candle width in pixels before the 2 px gap; getLineNum divides by candleWidth + 2 and
	 * getM_nKLineWidth returns it.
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
	DecimalFormat volumeFormat;

	GestureDetector gestureDetector;

	// native library initialisation for this class
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTEz");
	}

	public whKlineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		screenWidth = SkinManager.loadSkin(context);

		float dimension = getResources().getDimension(
				R.dimen.chart_medium_font_size);
		float scaleDensity = context.getResources().getDisplayMetrics().density;
		// At density 1.5 or below the width stays 7; e.g. density 2.75 gives 15 and 3.0 gives 19.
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
		
		// A secondary period of 5 forces four decimal places for prices and volumes; any other
		// value takes the pattern TradeConfig holds for the current product's code, so a current
		// product must exist before this view is built.
		if (TradeConfig.getSecondaryPeriod() == 5) {
			priceFormat = new DecimalFormat("0.0000");
			volumeFormat = new DecimalFormat("0.0000");
		} else {
			priceFormat = new DecimalFormat(TradeConfig
					.getInstance().getPattern(KlineController.getInstance().getCurrentProduct().getCode()));
			volumeFormat = new DecimalFormat(TradeConfig
					.getInstance().getPattern(KlineController.getInstance().getCurrentProduct().getCode()));
		}
		gestureDetector = new GestureDetector(this);
	}
	
	public int getM_nKLineWidth() {
		return candleWidth;
	}

	public void setWid(int m_iWid) {
		// the width to fit candles into before the first layout
		windowSize = m_iWid;
	}
	
	private void resetState() {
	}

	public void drawContent(Canvas canvas) {
		int width = getWidth() > 0 ? getWidth() : windowSize;
		// Before the first layout getWidth() is 0 and the width from setWid is used; the bottom
		// sits headerHeight above the view edge, matching the header band on top.
		chartRect.set(maxPriceWidth + textPadding, headerHeight, width - 2, getHeight() - headerHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(SkinManager.loadSkin(getContext()) == 0 ? whiteColor : blackColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		drawGrid(canvas);
		// Any missing data or a collapsed chart ends the draw after the grid, which is what leaves
		// an empty frame after clearData.
		if (!hasData || kData == null || kData.size == 0 || chartRect.height() <= 0) {
			return;
		}
		drawIndicators(canvas);
		drawLabels(canvas);
	}

	private void drawGrid(Canvas canvas) {
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setColor(grayColor);
		canvas.drawRect(chartRect, drawPaint);
		// Three dashed lines at 1/4, 2/4 and 3/4 of the height; multiplying before dividing limits
		// integer truncation to one step.
		for (int i = 1; i < 4; i++) {
			drawDashedHorizontalLine(canvas, drawPaint, chartRect.left, chartRect.top + chartRect.height() * i / 4,
					chartRect.width());
		}
	}

	private void drawVolume(Canvas canvas) {
	}

	public void setData(MinDataBuffer buffer, DecimalFormat mformaar) {
		kData = buffer;
		// A null format keeps the one chosen in the constructor or by an earlier call.
		if (mformaar != null) {
			priceFormat = mformaar;
		}
		// A null or empty buffer leaves hasData false, so drawContent stops after the grid.
		hasData = buffer != null && buffer.size > 0;
		loading = false;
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

	private void setItemPricePoint(int index) {
	}

	/** the newest candles that fit the chart's width, with their MA5 / MA10 / MA20 lines */
	private void drawIndicators(Canvas canvas) {
		// Shows the last min(getLineNum(), size) candles: e.g. size 100 with 41 slots draws
		// entries 59..99, and size 30 draws all of them.
		int count = Math.min(getLineNum(), kData.size);
		int first = kData.size - count;
		// Extreme seeds let the first visible candle set both bounds.
		double high = -Double.MAX_VALUE;
		double low = Double.MAX_VALUE;
		for (int i = first; i < kData.size; i++) {
			high = Math.max(high, kData.items[i].getHigh());
			low = Math.min(low, kData.items[i].getLow());
		}
		priceValues[0] = high;
		priceValues[stripCount - 1] = low;
		// When the visible high equals the low the range becomes 1, so every price maps to the
		// bottom edge instead of dividing by zero.
		double range = high > low ? high - low : 1;
		// step is the slot pitch and barWidth the body width 2 px narrower, floored at 1: e.g. 700
		// px over 41 slots gives step of about 17.07 and barWidth of about 15.07.
		float step = (float) chartRect.width() / Math.max(getLineNum(), 1);
		barWidth = Math.max(step - 2, 1);
		// Holds the previous candle's y for MA5, MA10 and MA20 in that order; 0 marks that the
		// previous value was missing.
		float[] lastMa = new float[3];
		int[] maColors = { whiteColor, yellowColor, magentaColor };
		for (int i = first; i < kData.size; i++) {
			Candle candle = kData.items[i];
			float x = chartRect.left + (i - first) * step + step / 2;
			// Heights are a linear map of [low, high] onto [bottom, top]: e.g. low 10.00, range
			// 0.50, height 400 and price 10.25 give bottom - 200.
			float yOpen = chartRect.bottom - (float) ((candle.getOpen() - low) / range * chartRect.height());
			float yClose = chartRect.bottom - (float) ((candle.getClose() - low) / range * chartRect.height());
			float yHigh = chartRect.bottom - (float) ((candle.getHigh() - low) / range * chartRect.height());
			float yLow = chartRect.bottom - (float) ((candle.getLow() - low) / range * chartRect.height());
			drawPaint.setColor(candle.getClose() >= candle.getOpen() ? redColor : greenColor);
			drawPaint.setStyle(Paint.Style.FILL);
			canvas.drawLine(x, yHigh, x, yLow, drawPaint);
			// The bottom is held at least 1 px below the top, so a candle with equal open and
			// close still shows.
			canvas.drawRect(x - barWidth / 2, Math.min(yOpen, yClose), x + barWidth / 2,
					Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), drawPaint);
			double[] ma = { candle.ma5, candle.ma10, candle.ma20 };
			for (int m = 0; m < 3; m++) {
				float y = chartRect.bottom - (float) ((ma[m] - low) / range * chartRect.height());
				// A segment runs from the previous slot's centre only when this MA is positive and
				// a previous y was stored, so an MA that is 0 for early candles starts its line at
				// its second positive value.
				if (ma[m] > 0 && lastMa[m] != 0 && i > first) {
					drawPaint.setColor(maColors[m]);
					canvas.drawLine(x - step, lastMa[m], x, y, drawPaint);
				}
				lastMa[m] = ma[m] > 0 ? y : 0;
			}
		}
	}

	/** the highest and lowest price shown, and the MA values of the newest candle */
	private void drawLabels(Canvas canvas) {
		Candle last = kData.items[kData.size - 1];
		paint.setColor(goldColor);
		canvas.drawText("MA5:" + priceFormat.format(last.ma5) + " MA10:" + priceFormat.format(last.ma10)
				+ " MA20:" + priceFormat.format(last.ma20), chartRect.left, headerHeight - textPadding, paint);
		paint.setColor(grayColor);
		// priceValues[0] holds the visible high from drawIndicators; a high of exactly 0
		// suppresses both price labels.
		if (priceValues[0] != 0) {
			canvas.drawText(priceFormat.format(priceValues[0]), 0, chartRect.top + paint.getTextSize(), paint);
			canvas.drawText(priceFormat.format(priceValues[stripCount - 1]), 0, chartRect.bottom, paint);
		}
	}

	private void drawTimeAxis(Canvas canvas) {
	}

	private void drawCrosshair(Canvas canvas) {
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
		return kData;
	}

	public int getDataCount() {
		// Returns 0 before any setData and after clearData.
		return kData == null ? 0 : kData.size;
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
			ELibrary.getLibrary().i1("MjY4NDM3MTEy");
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
	 
	public void clearData(){
		// With kData gone and hasData false, the next drawContent stops after the grid, while
		// loading marks that new data is expected.
		kData = null;
		hasData = false;
		loading = true;
		postRefresh();
	}

	public void setLandFalg(boolean flag) {
	}

	public void setZBIndex(int index) {
		indicatorIndex = index;
		postRefresh();
	}

	public void setViewLand(boolean viewLand) {
	}

	private void updateLayout() {
	}

	public void reset() {
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
}
