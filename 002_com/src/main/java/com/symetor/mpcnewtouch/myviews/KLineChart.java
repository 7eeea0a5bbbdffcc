/*
 * Draws a candlestick chart of the items in a MinDataBuffer, with MA5, MA10 and MA20 lines, a
 * price axis on the left, and a lower panel that shows one of five indicators picked by
 * setZBIndex. setData stores the buffer and fixes the window. drawContent then lays out the
 * rectangles, draws the grid, works out the price scale, and draws the candles, axis and optional
 * info panel in that order. Touch input changes the window and the cursor: a pinch changes
 * candleWidth, a touch in the chart picks a candle, and a long press starts a thread that steps
 * startIndex every 500 ms. startIndex, cursorIndex and candleWidth are shared by drawing, touch
 * handling and that thread, and drawContent and the thread both lock on the chart.
 */
package com.symetor.mpcnewtouch.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.mpcnewtouch.activity.SessionHolder;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.myviews.render.CandleIndicator;
import com.symetor.mpcnewtouch.myviews.render.LabelRenderer;
import com.symetor.mpcnewtouch.myviews.render.PeriodIndicator;
import com.symetor.mpcnewtouch.myviews.render.TimeAxisRenderer;
import com.symetor.mpcnewtouch.myviews.render.TrendRenderer;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;

/**
 * Relies on BaseControl for the inherited text paint, postRefresh, and the drawContent hook. It
 * listens to its own GestureDetector only to catch long presses.
 */
public class KLineChart extends BaseControl implements
		GestureDetector.OnGestureListener {

	/**
	 * Called with (0, "") when the indicator name box is touched down. It may be null, in which
	 * case the tap is ignored.
	 */
	ItemSelectListener clickListener;
	
	/**
	 * On theme 0 colorUp fills falling candles, and on other themes colorDown does. colorGrid
	 * draws both the grid and the outline of rising candles.
	 */
	final int colorUp = 0xFF426F42;
	final int colorDown = 0xFF54FFFF;
	final int colorGrid = 0xFFFA2B2B;
	final int colorDownLight = 0xFF54FFFF;
	final int colorBlack = 0xFF000000;
	final int colorWhite = 0xFFFFFFFF;
	final int colorYellow = 0xFFFFFF00;
	
	final int colorMa10 = 0xFFCFB53B;
	final int colorMa20 = 0xFFFF00FF;
	
	// textcolor
	final int colorText = 0xFF777777;

	/**
	 * Pixels left empty at the top and bottom of chartRect when prices are mapped to y, so the
	 * highest and lowest prices do not touch the frame.
	 */
	private int chartPadding = 2;

	/**
	 * Null means no data. When it is null, drawing skips candles and labels and getLineNum returns
	 * 0.
	 */
	private MinDataBuffer kData;

	/**
	 * Offset from startIndex of the candle the crosshair is on, or of the newest candle when there
	 * is no crosshair. The MA legend, info panel and indicator labels all read the item at
	 * startIndex + cursorIndex.
	 */
	private int cursorIndex;

	/**
	 * One renderer per lower-panel indicator. Each is built on first use by drawIndicator or
	 * updateIndicator and dropped by clearIndicators.
	 */
	private TimeAxisRenderer volIndicator;
	private LabelRenderer bollIndicator;
	private TrendRenderer macdIndicator;
	private CandleIndicator kdjIndicator;
	private PeriodIndicator rsiIndicator;

	/**
	 * Text drawn in indicatorNameRect. setZBIndex keeps it matched to indicatorIndex.
	 */
	private String indicatorTitle = "VOL";

	/**
	 * priceFormat3 and priceFormat2 are used when TradeConfig.enabled is set. quoteFormat and
	 * axisFormat take their decimal count from the current config in the constructor.
	 */
	DecimalFormat priceFormat3 = new DecimalFormat("0.000");
	DecimalFormat priceFormat2 = new DecimalFormat("0.00");
	DecimalFormat quoteFormat;
	DecimalFormat axisFormat;

	/**
	 * Font size plus 20 px. It is the height of the header, the x-axis strip and the bottom date
	 * strip.
	 */
	private int headerHeight = 0;
	/**
	 * Used for strokes and fills of the grid, candles, MA lines and crosshair. The inherited paint
	 * draws text and backgrounds.
	 */
	private Paint paint3 = new Paint();

	/**
	 * Width of "MA20:" plus 2 px. It is the gap between each MA label and its value in the header
	 * legend.
	 */
	private int maLabelWidth = 0;

	private boolean landscape = false;
	public boolean initialized = false;
	/**
	 * Width of "10000.00" in the chart font. It sets the width of the left price column and the
	 * left edge of chartRect.
	 */
	int priceTextWidth = 0;
	private int textPadding = 0;

	/**
	 * All of these are recomputed from the view size by layoutRects at the start of every draw.
	 */
	private Rect headerRect = new Rect();
	private Rect candleRect = new Rect();
	private Rect chartRect = new Rect();
	private Rect leftRect = new Rect();
	private Rect subChartRect = new Rect();
	private Rect bottomRect = new Rect();
	private Rect xAxisRect = new Rect();
	private Rect indicatorNameRect = new Rect();
	private Rect popupRect = new Rect();

	/**
	 * True while the user has picked a candle. When it is false, data updates and zooms move the
	 * cursor to the newest candle, and the info panel is not drawn.
	 */
	public boolean crosshair = false;
	/**
	 * Five evenly spaced prices. Index 0 holds the visible maximum and the last index holds the
	 * minimum, and drawCandles uses these two as its vertical scale.
	 */
	private int priceTickCount = 5;
	private double[] priceTicks = new double[priceTickCount];

	/**
	 * Index of the first visible item. -1 means not yet placed, so the next setData places the
	 * window on the newest items.
	 */
	private int startIndex = -1;
	/**
	 * Body width in pixels. Each candle takes candleWidth + 1 px, which leaves a 1 px gap.
	 */
	private int candleWidth = 7;

	/**
	 * crosshairVisible controls the crosshair lines and infoVisible controls the info panel text.
	 * Lifting the finger hides the lines but keeps the panel.
	 */
	private boolean crosshairVisible = false;
	private boolean infoVisible = false;
	private int precision;
	/**
	 * Read from SkinManager. 0 gives a white background with dark text, and any other value gives
	 * a black background with light text.
	 */
	private int themeMode = 0;
	/**
	 * y of the last touch inside the chart, where the horizontal crosshair line is drawn.
	 */
	private float crosshairY;

	GestureDetector gestureDetector;

	/**
	 * Candle width grows with screen density. Density 3.0 gives 19 px, 2.0 gives 15, a value just
	 * above 1.5 gives 11, and 1.5 or less keeps the default 7.
	 */
	public KLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		themeMode = SkinManager.loadSkin(context);
		float fontSize = getResources().getDimension(R.dimen.chart_medium_font_size);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		if (density > 1.5) {
			if (density >= 3.0f) {
				candleWidth = 19;
			} else if (density >= 2.0f) {
				candleWidth = 15;
			} else {
				candleWidth = 11;
			}
		}
		// Half the font size. drawPriceAxis uses it to push the top price label below the chart
		// frame.
		textPadding = (int) (fontSize / 2);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		initialized = false;
		priceTextWidth = (int) paint.measureText("10000.00");
		headerHeight = (int) fontSize + 10 * 2;
		maLabelWidth = (int) paint.measureText("MA20:") + 2;

		// A secondary period of 4 takes the decimal count from the session's current item. Any
		// other period takes it from the app config. Both formats use the same pattern.
		if (TradeConfig.getSecondaryPeriod() == 4) {
			quoteFormat = new DecimalFormat(TradeConfig.getInstance()
					.zeroPad(SessionHolder.getInstance().getCurrent().getDecimals()));
			axisFormat = new DecimalFormat(TradeConfig.getInstance()
					.zeroPad(SessionHolder.getInstance().getCurrent().getDecimals()));
		} else {
			quoteFormat = new DecimalFormat(TradeConfig.getInstance()
					.zeroPad(AppConfigHolder.getInstance().getCurrent().getDecimals()));
			axisFormat = new DecimalFormat(TradeConfig.getInstance()
					.zeroPad(AppConfigHolder.getInstance().getCurrent().getDecimals()));

		}
		// Long presses reach onLongPress only because onTouchEvent forwards every event to this
		// detector.
		gestureDetector = new GestureDetector(this);
	}

	public int getM_nKLineWidth() {
		return candleWidth;
	}

	private int widthHint = 0;

	/**
	 * Stores the width the chart area will have before layout runs. For example, wid 1080 and
	 * priceTextWidth 150 give 1080 - 3 - 150 = 927. getLineNum1 uses it while chartRect is still
	 * empty.
	 */
	public void setWid(int wid) {
		widthHint = wid - 3 - priceTextWidth;
	}

	/**
	 * Stacks the areas top to bottom: header, candle area (two thirds of the height left after
	 * three header strips), x-axis strip, a lower panel half as tall as the candle area minus 3,
	 * then the date strip. Example with height 1000 and headerHeight 60: candles span 60 to 606,
	 * the x-axis 606 to 666, the lower panel 666 to 936 and the dates 936 to 996.
	 */
	private void layoutRects() {
		int height = getHeight();
		int width = getWidth();

		headerRect.set(priceTextWidth, 0, width, headerHeight);
		candleRect.set(0, headerRect.bottom, priceTextWidth,
				(int) (headerRect.bottom + (height - headerHeight * 3)
						* (2.0f / 3.0f)));
		chartRect.set(priceTextWidth + 1, candleRect.top, width - 2,
				candleRect.top + candleRect.height());
		xAxisRect.set(priceTextWidth + 1, chartRect.bottom, chartRect.right,
				chartRect.bottom + headerHeight);

		leftRect.set(0, xAxisRect.bottom, priceTextWidth,
				xAxisRect.bottom + candleRect.height() / 2 - 3);
		subChartRect.set(chartRect.left, leftRect.top, width - 2,
				leftRect.bottom);
		bottomRect.set(chartRect.left, subChartRect.bottom, width - 2,
				subChartRect.bottom + headerHeight);

		// The indicator name box takes the right quarter of the x-axis strip.
		indicatorNameRect.set(xAxisRect.right - xAxisRect.width() / 4,
				xAxisRect.top, xAxisRect.right, xAxisRect.bottom);
	}

	/**
	 * A width change sets sizeChanged, so updatePriceRange moves the window back to the newest
	 * page for the new width.
	 */
	int lastWidth = -1, lastHeight = -1;

	/**
	 * Runs under the chart lock so the long-press thread cannot move startIndex during a frame.
	 * Layout must come first because every later step reads the rectangles, and updatePriceRange
	 * must run before drawCandles because it fills priceTicks.
	 */
	@Override
	public void drawContent(Canvas canvas) {
		synchronized (this) {
			layoutRects();
			try {
				paint.setColor(this.themeMode == 0 ? colorWhite : colorBlack);
				paint.setStyle(Paint.Style.FILL);

				if (lastWidth != getWidth()) {
					sizeChanged = true;
				}
				lastWidth = getWidth();
				lastHeight = getHeight();

				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

				drawGrid(canvas);
				if (kData != null) {
					updatePriceRange();

					// Index of the last visible item, clamped to the last item in the buffer.
					int endIndex = startIndex + getLineNum() - 1;

					if (endIndex >= getDataCount()) {
						endIndex = getDataCount() - 1;
					}
					paint.setColor(colorText);
					paint.setTextAlign(Align.LEFT);

					// Prints the first and last visible dates at the left and right of the bottom
					// strip. Subtracting the ascent, which is negative, puts the text below the
					// strip's top edge.
					canvas.drawText("" + kData.items[startIndex].getDate(),
							bottomRect.left + 1, bottomRect.top
									- paint.getFontMetricsInt().ascent + 5,
							paint);
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText("" + kData.items[endIndex].getDate(),
							bottomRect.right - 1, bottomRect.top
									- paint.getFontMetricsInt().ascent + 5,
							paint);
					// An exception while drawing candles, the axis or the info panel is only
					// printed, so the background and grid already drawn stay on screen.
					if (kData.items.length > 0) {
						try {
							drawCandles(canvas); // 绘制K柱
							drawPriceAxis(canvas);
							if (crosshair) {
								drawInfoPanel(canvas);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the MA5, MA10 and MA20 values of the cursor item in the header, in the colors of their
	 * lines. Each label is placed priceTextWidth + maLabelWidth to the right of the one before it.
	 */
	private void drawMaLegend(Canvas canvas) {
		try {
			paint.setColor(colorText);
			paint.setTextAlign(Align.LEFT);

			int leftX = chartRect.left;
			// In portrait the legend starts 5 px inside the chart's left edge.
			if (landscape == false)
				leftX = chartRect.left + 5;

			int y = headerRect.bottom - (int) paint.getTextSize() / 4 - 5;
			int maLabelWidth = this.maLabelWidth;

			int offsetX = priceTextWidth + maLabelWidth;

			String m51 = priceFormat3
					.format((float) kData.items[startIndex + cursorIndex].ma5);
			paint.setColor(themeMode == 0 ? colorBlack : colorWhite);
			canvas.drawText("M5:", leftX, y, paint);
			canvas.drawText(m51, leftX + maLabelWidth - 5, y, paint);
			leftX += offsetX;

			String m102 = priceFormat3
					.format((float) kData.items[startIndex + cursorIndex].ma10);
			paint.setColor(themeMode == 0 ? colorMa10 : colorYellow);
			canvas.drawText("M10:", leftX, y, paint);
			canvas.drawText(m102, leftX + maLabelWidth, y, paint);
			leftX += offsetX;

			paint.setColor(colorMa20);
			String m103 = priceFormat3
					.format((float) kData.items[startIndex + cursorIndex].ma20);
			canvas.drawText("M20:", leftX, y, paint);
			canvas.drawText(m103, leftX + maLabelWidth, y, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frames the candle area with dashed lines at one quarter, one half and three quarters of its
	 * height. With height 546, integer division gives offsets 136, 273 and 408. It then frames the
	 * lower panel with a middle line and draws the indicator title centered in its box.
	 */
	private void drawGrid(Canvas canvas) {
		paint3.setAntiAlias(false);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setColor(colorGrid);
		canvas.drawRect(chartRect, paint3);

		int divider = 4;

		drawDashedHorizontalLine(canvas, paint3, chartRect.left, chartRect.top
				+ chartRect.height() / divider, chartRect.width());
		drawDashedHorizontalLine(canvas, paint3, chartRect.left, chartRect.top
				+ chartRect.height() / 2, chartRect.width());
		drawDashedHorizontalLine(canvas, paint3, chartRect.left, chartRect.top
				+ chartRect.height() / divider * (divider - 1),
				chartRect.width());

		canvas.drawRect(subChartRect, paint3);
		drawDashedHorizontalLine(canvas, paint3, subChartRect.left,
				subChartRect.top + subChartRect.height() / 2,
				subChartRect.width());

		canvas.drawRect(indicatorNameRect, paint3);
		paint.setColor(themeMode == 0 ? colorBlack : colorWhite);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText(indicatorTitle, indicatorNameRect.left
				+ indicatorNameRect.width() / 2, indicatorNameRect.bottom - 10,
				paint);
	}

	/**
	 * startIndex is set only when it is still -1, so later updates keep the user's scroll
	 * position. For example, 300 items with 120 fitting on screen give startIndex 180. postRefresh
	 * is called both before and after the change.
	 */
	public void setData(MinDataBuffer aData) {
		postRefresh();
		kData = aData;
		if (kData != null) {
			if (startIndex == -1) {
				startIndex = kData.items.length - getLineNum1();
			}
			System.out.println("m_nPosStart:" + kData.items.length + ","
					+ getLineNum1());
			// Reads kind from the buffer.
			precision = kData.kind;
			// Without a crosshair the cursor follows the newest item, which is offset items.length
			// - 1 - startIndex from the window start.
			if (!crosshair) {
				cursorIndex = kData.items.length - 1 - startIndex;
				setItemPricePoint(cursorIndex);
			}
			updateIndicator();
		} else {
			clearIndicators();
		}
		postRefresh();
	}

	/**
	 * touchMode is 0 when idle, 1 for one finger and 2 for a pinch. pinchDistance is the finger
	 * spread at the last zoom step. pressed marks a multi-touch gesture so that the crosshair
	 * logic below is skipped.
	 */
	int touchMode;
	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();
	float pinchDistance = 1.0f;
	boolean pressed = true;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		float distance;
		float delta;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set(event.getX(), event.getY());
			touchMode = 1;
			pressed = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting any finger ends pinch mode and clears longPressing, which stops the long-press
		// thread's loop.
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			longPressing = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pressed = true;
			pressed = true;
			pinchDistance = pinchDistance(event);
			// Pinch mode starts only when the two fingers are more than 20 px apart.
			if (pinchDistance(event) > 20) {
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 2) {
				// 放大和缩小
				distance = pinchDistance(event);
				delta = Math.abs(this.pinchDistance - distance);
				float move = this.pinchDistance - distance;
				// Each time the spread changes by more than 20 px, the baseline resets and the
				// width moves by 2. Fingers moving closer narrow the candles (7, 5, 3, then no
				// further), and fingers moving apart widen them with no upper limit. Both
				// directions move the window back to the newest page.
				if (delta > 20) {
					pinchDistance = pinchDistance(event);
					if (move > 0) {
						if (candleWidth <= 3) {
							// At the minimum width the event returns before reaching the gesture
							// detector.
							return handled;
						}
						candleWidth -= 2;
						if (kData != null) {
							startIndex = kData.items.length - getLineNum1();
							if (startIndex < 0) {
								startIndex = 0;
							}
							if (!crosshair) {
								cursorIndex = kData.items.length - 1
										- startIndex;
								setItemPricePoint(cursorIndex);
							}
							updateIndicator();
							postRefresh();
						}
					} else {
						candleWidth += 2;
						if (kData != null) {
							startIndex = kData.items.length - getLineNum1();
							if (startIndex < 0) {
								startIndex = 0;
							}
							if (!crosshair) {
								cursorIndex = kData.items.length - 1
										- startIndex;
								setItemPricePoint(cursorIndex);
							}
							updateIndicator();
							postRefresh();
							// After a widening step the event returns here and skips the gesture
							// detector and the crosshair handling.
							return handled;
						}
					}

					System.out.println("Move ZOOM:" + move);
				}
			}
			break;
		default:
			pressed = false;
			break;
		}
		// Every event that gets this far is passed on so the detector can report a long press.
		gestureDetector.onTouchEvent(event);

		if (pressed) { // 如果是2个点的操作不做处理

			crosshair = false;
			postRefresh();
		} else {
			float x = event.getX();
			float y = event.getY();

			// Touching down on the info panel hides it and returns false.
			if (popupRect.contains((int) x, (int) y)
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				crosshair = false;
				postRefresh();
				handled = false;
			} else if (indicatorNameRect.contains((int) x, (int) y)) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (clickListener != null) {
						clickListener.onItemSelected(0, "");
					}
				} else {
					handled = false;
				}
			} else {
				// On finger up over the chart, the crosshair lines are hidden but the selected
				// candle and its info panel stay.
				if (onChartTouch(x, y)) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						crosshair = true;
						crosshairVisible = false;
						infoVisible = true;
					}
					postRefresh();
				} else {
					// onChartTouch returns false only for a touch inside the chart when there is
					// no data, and that case goes to the base class.
					handled = super.onTouchEvent(event);
				}
			}
		}
		return handled;
	}

	@SuppressLint("FloatMath")
	private float pinchDistance(MotionEvent e1) {
		float x = e1.getX(0) - e1.getX(1);
		float y = e1.getY(0) - e1.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Outside the chart it clears the crosshair and moves the cursor back to the newest item.
	 * Inside, the column is (x - chartRect.left) / (candleWidth + 1). For example, left 151, width
	 * 7 and x 200 give 49 / 8 = 6. The result is clamped so it never passes the last item.
	 */
	private boolean onChartTouch(float x, float y) {
		boolean handled = true;

		if (chartRect.contains((int) x, (int) y) == false) {
			crosshair = false;
			if (kData != null && kData.items != null && kData.items.length > 0) {
				cursorIndex = kData.items.length - startIndex - 1;
				setItemPricePoint(cursorIndex);
			}
		} else {
			if (kData == null) {
				handled = false;
			} else {
				int gap = candleWidth + 1;
				cursorIndex = (int) ((x - chartRect.left) / gap);
				if (cursorIndex + startIndex >= kData.items.length - 1) {
					cursorIndex = kData.items.length - 1 - startIndex;
				}
				crosshairY = y;

				crosshair = true;
				crosshairVisible = true;
				infoVisible = true;
				setItemPricePoint(cursorIndex);
			}
		}

		return handled;
	}

	private void setItemPricePoint(int nItem) {
	}

	/**
	 * Draws the crosshair through the center of the cursor column across both panels, then a panel
	 * of date, close, open, high, low, volume and amount for the cursor item. Any exception in the
	 * panel is ignored.
	 */
	private void drawInfoPanel(Canvas canvas) {
		if (kData != null) {
			int x = chartRect.left + 1 + cursorIndex * (candleWidth + 1)
					+ (candleWidth + 1) / 2;

			int width = 0;

			paint3.setStyle(Paint.Style.STROKE);
			paint3.setColor(themeMode == 0 ? colorBlack : colorWhite);

			paint3.setAntiAlias(false);
			if (crosshairVisible) {
				canvas.drawLine(x, chartRect.top, x, chartRect.bottom, paint3);
				canvas.drawLine(x, subChartRect.top, x, subChartRect.bottom,
						paint3);

				canvas.drawLine(chartRect.left, crosshairY, chartRect.right,
						crosshairY, paint3);
			}

			int dx = x - chartRect.left - 1;
			int spacing = (int) (paint.getTextSize() + 5);

			try {
				// When the cursor is in the right half of the chart the panel sits at the left
				// edge. Otherwise it moves toward the right, so it does not cover the selected
				// candle.
				if (dx > chartRect.width() / 2) {
					width = 0;
				} else {
					width = chartRect.right - candleRect.right - 10 - spacing * 4;
				}

				String date = "" + kData.items[startIndex + cursorIndex].getDate();
				int dateLength = date.length();

				// Dates longer than 8 characters lose their first 4. For example, a 12-character
				// value keeps its last 8.
				if (dateLength > 8) {
					date = date.substring(4);
				}
				paint.setColor(themeMode == 0 ? colorWhite : colorBlack);
				paint.setTextAlign(Align.LEFT);
				width += candleRect.left;

				// popupRect records the panel area, which onTouchEvent uses to dismiss the panel
				// when it is touched.
				popupRect.set(width, candleRect.top + 2, width
						+ candleRect.width() + 10, candleRect.bottom);

				canvas.drawRect(width - spacing * 2, candleRect.top + 2, width
						+ spacing * 8, spacing * 10, paint);

				if (infoVisible) {
					canvas.drawRect(popupRect, paint);
					
					paint.setColor(themeMode == 0 ? colorBlack : colorWhite);

					
					// Rows are spaced by text size + 5 px, and each value starts 3 spacings + 5 px
					// right of its label.
					canvas.drawText("日期:", width, candleRect.top + spacing, paint);
					canvas.drawText("收盘:", width, candleRect.top + spacing * 2,
							paint);
					
					canvas.drawText("开盘:", width, candleRect.top + spacing * 3,
							paint);
					canvas.drawText("最高:", width, candleRect.top + spacing * 4,
							paint);
					canvas.drawText("最低:", width, candleRect.top + spacing * 5,
							paint);
					canvas.drawText("成交量:", width, candleRect.top + spacing * 6,
							paint);
					canvas.drawText("成交额:", width, candleRect.top + spacing * 7,
							paint);
					

					canvas.drawText(date, width + spacing * 3 + 5, candleRect.top
							+ spacing, paint);
					
					if(TradeConfig.enabled){
						canvas.drawText(priceFormat2
								.format((float) kData.items[startIndex + cursorIndex].getClose()),
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 2, paint);
						
						canvas.drawText(priceFormat2
								.format((float) kData.items[startIndex + cursorIndex].getOpen()),
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 3, paint);
						
						canvas.drawText(priceFormat2
								.format((float) kData.items[startIndex + cursorIndex].getHigh()),
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 4, paint);
						canvas.drawText(priceFormat2
								.format((float) kData.items[startIndex + cursorIndex].getLow()),
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 5, paint);
						String cjl = "";
						float priv = kData.items[startIndex + cursorIndex].getVolume();
						// Volumes above 100,000,000 are scaled by 1e-8 and given the 亿 suffix, and
						// those above 10,000 are scaled by 1e-4 and given 万. For example, 250000
						// prints as 25.00万.
						if(priv>100000000){
							cjl = priceFormat2.format(priv*0.00000001)+"亿";
						}else if(priv>10000){
							cjl = priceFormat2.format(priv*0.0001)+"万";
						}else {
							cjl = priceFormat2.format(priv);
						}
						canvas.drawText(cjl,
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 6, paint);
						priv = (float) kData.items[startIndex + cursorIndex].getAmount();
						if(priv>100000000){
							cjl = priceFormat2.format(priv*0.00000001)+"亿";
						}else if(priv>10000){
							cjl = priceFormat2.format(priv*0.0001)+"万";
						}else {
							cjl = priceFormat2.format(priv);
						}
						canvas.drawText(cjl,
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 7, paint);
						
						
						
					}else {
					// With TradeConfig.enabled off, prices and totals use quoteFormat and its
					// configured decimals instead of two places. The same unit scaling applies.
					canvas.drawText(""
							+ quoteFormat.format((float) kData.items[startIndex
									+ cursorIndex].getClose()), width + spacing * 3 + 5,
							candleRect.top + spacing * 2, paint);
					
					canvas.drawText(""
							+ quoteFormat.format((float) kData.items[startIndex
									+ cursorIndex].getOpen()), width + spacing * 3 + 5,
							candleRect.top + spacing * 3, paint);
					
						canvas.drawText(""
								+ quoteFormat.format((float) kData.items[startIndex
										+ cursorIndex].getHigh()), width + spacing * 3 + 5,
								candleRect.top + spacing * 4, paint);
						canvas.drawText(""
								+ quoteFormat.format((float) kData.items[startIndex
										+ cursorIndex].getLow()), width + spacing * 3 + 5,
								candleRect.top + spacing * 5, paint);
						String cjl = "";
						float priv = kData.items[startIndex + cursorIndex].getVolume();
						if(priv>100000000){
							cjl = quoteFormat.format(priv*0.00000001)+"亿";
						}else if(priv>10000){
							cjl = quoteFormat.format(priv*0.0001)+"万";
						}else {
							cjl = quoteFormat.format(priv);
						}
						canvas.drawText(cjl,
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 6, paint);
						priv = (float) kData.items[startIndex + cursorIndex].getAmount();
						if(priv>100000000){
							cjl = quoteFormat.format(priv*0.00000001)+"亿";
						}else if(priv>10000){
							cjl = quoteFormat.format(priv*0.0001)+"万";
						}else {
							cjl = quoteFormat.format(priv);
						}
						canvas.drawText(cjl,
								width + spacing * 3 + 5, candleRect.top
										+ spacing * 7, paint);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Maps prices to y with a scale of pixels per price unit. For example, chart height 546 minus
	 * 2 × 2 padding, with high 12 and low 10, gives 542 / 2 = 271 px per unit, so a price of 11
	 * lands 271 px below the top inset. It then draws each visible candle and the MA segments, and
	 * after the loop draws the lower indicator and the header legend.
	 */
	private void drawCandles(Canvas canvas) {
		if (kData != null) {
			int endIndex = kData.items.length;
			if (endIndex != 0) {
				double high = priceTicks[0];
				double low = priceTicks[priceTickCount - 1];

				int xStart = 0;

				double barWidth = (double) (chartRect.height() - chartPadding * 2)
						/ (high - low);

				int offsetX = chartRect.left + 1;
				int offsetY = chartRect.top + chartPadding;
				int candleLeft = 0;

				xStart = (candleWidth + 1) / 2;
				int incrementX = (candleWidth + 1);

				int countPerPage = getLineNum();

				int sIndex = startIndex;
				// Draws a full page from startIndex, or up to the end of the buffer when fewer
				// items are left.
				if ((sIndex + countPerPage < getDataCount())) {
					endIndex = sIndex + countPerPage;
				}
				for (int i = sIndex; i < endIndex; i++) {
					int baseX = (i - sIndex) * (incrementX) + offsetX + xStart;
					int top = offsetY + (int) ((high - kData.items[i].getHigh()) * barWidth);

					int bottom = offsetY
							+ (int) ((high - kData.items[i].getLow()) * barWidth);

					double yvalue = 0f;
					// The first item in the buffer has no earlier close, so its own close is used.
					if (i > 0) {
						yvalue = kData.items[i - 1].getClose();
					} else {
						yvalue = kData.items[i].getClose();
					}

					// rising (or unchanged) candle: hollow body
					if ((kData.items[i].getClose() >= kData.items[i].getOpen())
							&& ((kData.items[i].getClose() >= yvalue) || (kData.items[i]
									.getClose() != kData.items[i].getOpen()))) {
						paint3.setAntiAlias(false);
						paint3.setStyle(Paint.Style.STROKE);
						paint3.setColor(colorGrid);
						canvas.drawLine(baseX, top, baseX, bottom, paint3);

						int y = offsetY
								+ (int) ((high - kData.items[i].getClose()) * barWidth);
						int height = offsetY
								+ (int) ((high - kData.items[i].getOpen()) * barWidth)
								- y;
						candleLeft = (i - sIndex) * (incrementX) + offsetX + 1;
						paint3.setColor(colorGrid);
						// A body with no height, where open equals close, is drawn as a horizontal
						// line.
						if (height == 0) {
							canvas.drawLine(candleLeft, y, candleLeft
									+ candleWidth, y, paint3);
						} else {
							paint3.setStyle(Paint.Style.FILL);
							paint3.setColor(themeMode == 0 ? colorWhite : colorBlack);
							canvas.drawRect(candleLeft, y, candleLeft
									+ candleWidth - 1, y + height, paint3);
							paint3.setStyle(Paint.Style.STROKE);
							paint3.setColor(colorGrid);
							canvas.drawRect(candleLeft, y, candleLeft
									+ candleWidth - 1, y + height, paint3);
						}
					} else {
						paint3.setColor(themeMode == 0 ? colorUp : colorDown);
						canvas.drawLine(baseX, top, baseX, bottom, paint3);

						int y = offsetY
								+ (int) ((high - kData.items[i].getOpen()) * barWidth);
						int height = offsetY
								+ (int) ((high - kData.items[i].getClose()) * barWidth)
								- y;
						candleLeft = (i - sIndex) * (incrementX) + offsetX + 1;

						if (height == 0) {
							canvas.drawLine(candleLeft, y, candleLeft
									+ candleWidth, y, paint3);
						} else {
							paint3.setStyle(Paint.Style.FILL);
							canvas.drawRect(candleLeft, y, candleLeft
									+ candleWidth, y + height, paint3);
							paint3.setStyle(Paint.Style.STROKE);
						}
					}

				

					// Each MA segment joins item i to item i + 1 one column to the right. It is
					// skipped for the last visible item and when item i's average is not positive.
					int nextX = candleWidth + baseX + 1;
					paint3.setAntiAlias(true);

					if (kData.items[i].ma5 > 0
							&& i < endIndex - 1) {
						int y1 = offsetY
								+ (int) ((high - kData.items[i].ma5) * barWidth);

						int y2 = offsetY
								+ (int) ((high - kData.items[i + 1].ma5) * barWidth);

						paint3.setColor(themeMode == 0 ? colorBlack : colorWhite);

						canvas.drawLine(baseX, y1, nextX, y2, paint3);
					}

					if (kData.items[i].ma10 > 0
							&& i < endIndex - 1) {
						int y1 = offsetY
								+ (int) ((high - kData.items[i].ma10) * barWidth);

						int y2 = offsetY
								+ (int) ((high - kData.items[i + 1].ma10) * barWidth);
						paint3.setColor(themeMode == 0 ? colorMa10 : colorYellow);

						canvas.drawLine(baseX, y1, nextX, y2, paint3);
					}

					if (kData.items[i].ma20 > 0
							&& i < endIndex - 1) {
						int y1 = offsetY
								+ (int) ((high - kData.items[i].ma20) * barWidth);

						int y2 = offsetY
								+ (int) ((high - kData.items[i + 1].ma20) * barWidth);

						paint3.setColor(colorMa20);

						canvas.drawLine(baseX, y1, nextX, y2, paint3);
					}
					paint3.setAntiAlias(false);
				}
			}
			drawIndicator(canvas);
			drawMaLegend(canvas);
		}
	}

	/**
	 * Right-aligns the five priceTicks against the price column. The step is the candle-area
	 * height divided by 4 using integer division. The top label is pushed down by textPadding +
	 * chartPadding + 2 so it stays inside the frame, and the others are offset by a quarter of the
	 * text size to sit on their grid lines.
	 */
	private void drawPriceAxis(Canvas canvas) {
		if (kData != null) {
			paint.setColor(Color.RED);

			int offsetX = candleRect.right;

			paint.setTextAlign(Align.RIGHT);

			float step = candleRect.height() / (priceTickCount - 1);

			for (int i = 0; i < priceTickCount; i++) {

				int y = 0;
				if (i != 0) {
					y = (int) paint.getTextSize() / 4;
				} else {
					y = textPadding + chartPadding + 2;
				}
				if(TradeConfig.enabled){
					canvas.drawText(priceFormat3.format((float) priceTicks[i]),
							offsetX, candleRect.top + i * step + y, paint);	

				}else {
					canvas.drawText(axisFormat.format((float) priceTicks[i]),
							offsetX, candleRect.top + i * step + y, paint);	
				}
			}
			paint.setColor(colorText);
		}
	}

	int previousStartIndex = 0;
	boolean sizeChanged = false;

	/**
	 * After a width change it first moves the window back to the newest page. It then scans the
	 * visible items for the highest high or moving average, and the lowest positive low or moving
	 * average, starting from the first visible high. It spreads five ticks from max down to min:
	 * min 10 and max 12 give 12, 11.5, 11, 10.5 and 10.
	 */
	public synchronized void updatePriceRange() {
		if (kData != null) {
			previousStartIndex = startIndex;
			if (sizeChanged) {
				startIndex = kData.items.length - getLineNum();
				if (startIndex < 0) {
					startIndex = 0;
				}
				sizeChanged = false;
			}
			int sIndex = startIndex;
			int endIndex = kData.size;
			if (sIndex + getLineNum() < endIndex) {
				endIndex = sIndex + getLineNum();
			}
			if (kData.items.length != 0) {
				double max = kData.items[sIndex].getHigh();
				double min = max;

				long maxVolume = 0L;

				for (int i = sIndex; i < endIndex; i++) {
					max = Math.max(max, kData.items[i].getHigh());
					max = Math.max(max, kData.items[i].ma5);
					max = Math.max(max, kData.items[i].ma10);
					max = Math.max(max, kData.items[i].ma20);

					// Only values above zero can lower min, so an empty or zero average does not
					// stretch the scale down to 0.
					if (kData.items[i].getLow() > 0) {
						min = Math.min(min, kData.items[i].getLow());
					}
					if (kData.items[i].ma5 > 0) {
						min = Math.min(min, kData.items[i].ma5);
					}
					if (kData.items[i].ma10 > 0) {
						min = Math.min(min, kData.items[i].ma10);
					}
					if (kData.items[i].ma20 > 0) {
						min = Math.min(min, kData.items[i].ma20);
					}
					maxVolume = Math.max(maxVolume, kData.items[i].getVolume());
				}

				double range = max - min;
				int n = priceTickCount - 1;
				for (int i = n; i >= 0; i--) {
					priceTicks[(n - i)] = (i * range / n + min);
				}

				// In landscape, a window that moved since the last pass refreshes the indicator
				// and, without a crosshair, moves the cursor back to the newest item.
				if (landscape && previousStartIndex != startIndex) {
					updateIndicator();
					if (!crosshair) {
						cursorIndex = kData.items.length - 1 - startIndex;
						setItemPricePoint(cursorIndex);
					}
				}
			}
		}
	}

	/**
	 * Number of candle columns that fit in chartRect, capped at the buffer size. For example,
	 * width 927 with candleWidth 7 gives 927 / 8 = 115.
	 */
	public int getLineNum() {
		if (kData == null)
			return 0;
		int n = chartRect.width() / (candleWidth + 1);
		if (n > kData.size)
			return kData.size;
		return n;
	}

	/**
	 * Same as getLineNum but uses widthHint while chartRect still has zero width, so setData can
	 * place the window before the first layout.
	 */
	public int getLineNum1() {
		if (kData == null)
			return 0;
		int chartWidth = chartRect.width();
		if (chartWidth == 0) {
			chartWidth = widthHint;
		}

		int n = chartWidth / (candleWidth + 1);
		if (n > kData.size)
			return kData.size;
		return n;
	}

	public int getLineWidth() {
		return candleWidth;
	}

	public MinDataBuffer getKData() {
		return kData;
	}

	/**
	 * Counts items.length, and returns 0 when the buffer or its array is null.
	 */
	public synchronized int getDataCount() {
		return (kData == null) || (kData.items == null) ? 0
				: kData.items.length;
	}

	/**
	 * Setting startIndex back to -1 makes the next setData place the window on the newest items
	 * again.
	 */
	public void reset() {
		startIndex = -1;
		kData = null;
		crosshair = false;
		postRefresh();
	}

	/**
	 * Sets the landscape flag without a redraw, unlike setViewLand.
	 */
	public void setLandFalg(boolean flag) {
		landscape = flag;
	}

	/**
	 * Positions here match the switch cases in drawIndicator and updateIndicator: VOL, KDJ, MACD,
	 * RSI and BOLL each get their own renderer.
	 */
	private String indicatorNames[] = { "VOL", "KDJ", "MACD", "RSI", "BOLL" };

	private int indicatorIndex = 0;
	/**
	 * Set on the UI thread by onLongPress and cleared on finger up. The long-press thread polls
	 * it, and volatile makes the change visible across threads.
	 */
	private volatile boolean longPressing = false;

	/**
	 * An index at or past the number of names is rejected with a console message and nothing
	 * changes.
	 */
	public void setZBIndex(int index) {
		if (index >= indicatorNames.length) {
			System.out.println("ERROR,index out of range");
			return;
		}
		indicatorIndex = index;
		indicatorTitle = indicatorNames[index];
		updateIndicator();
		postRefresh();
	}

	/**
	 * Draws the selected renderer over the visible window, then a label row 5 px above the lower
	 * panel with the cursor item's values. Each value starts where the measured width of the text
	 * before it ends. A negative cursor skips all of this.
	 */
	private void drawIndicator(Canvas canvas) {
		int labelSize = 0;

		int y = subChartRect.top - 5;
		labelSize = subChartRect.left + 1;

		if (cursorIndex < 0) {
			return;
		}

		switch (indicatorIndex) {
		case 0:
			if (volIndicator == null) {
				volIndicator = new TimeAxisRenderer(this, paint.getTextSize(), axisFormat);
			}
			// VOL and MACD run layout on every draw. The other renderers run it only when they are
			// created.
			volIndicator.layout(subChartRect, leftRect);
			volIndicator.setSize(startIndex, getLineNum());
			volIndicator.draw(canvas);
			
			paint.setTextAlign(Align.LEFT);
			paint.setColor(colorText);
			double mVolume = 0.0;
			if (kData != null) {
				mVolume = kData.items[startIndex + cursorIndex].getVolume();
				// Volumes above 10,000 are shown scaled by 1e-4 with the 万 suffix. Smaller ones
				// print as the raw double.
				if(mVolume>10000){
					canvas.drawText("成交量:"+quoteFormat.format(mVolume*0.0001)+"万", labelSize, y, paint);
				}else {
					canvas.drawText("成交量:"+mVolume, labelSize, y, paint);
				}
			} else {
				canvas.drawText("成交量:", labelSize, y, paint);
			}

			break;
		case 1:
			if (kdjIndicator == null) {
				kdjIndicator = new CandleIndicator(this, paint.getTextSize(), axisFormat);
				kdjIndicator.layout(subChartRect, leftRect);
			}
			kdjIndicator.setSize(startIndex, getLineNum());
			kdjIndicator.draw(canvas);

			try {
				paint.setTextAlign(Align.LEFT);
				paint.setColor(themeMode == 0 ? colorBlack : colorWhite);

				canvas.drawText("K:" + kdjIndicator.getLabel(cursorIndex),
						labelSize, y, paint);
				String str2 = "K:" + kdjIndicator.getLabel(cursorIndex);

				paint.setColor(themeMode == 0 ? colorMa10 : colorYellow);
				canvas.drawText(" D:" + kdjIndicator.getValueLabel(cursorIndex),
						labelSize + 1 + paint.measureText(str2), y, paint);

				String str3 = str2 + " D:"
						+ kdjIndicator.getValueLabel(cursorIndex);

				paint.setColor(colorMa20);
				String str4 = " J:" + kdjIndicator.getTimeLabel(cursorIndex);
				canvas.drawText(str4, paint.measureText(str3) + (labelSize + 1),
						y, paint);
			} catch (Exception e) {
			}

			break;
		case 2:
			if (macdIndicator == null) {
				macdIndicator = new TrendRenderer(this, paint.getTextSize(), axisFormat);
			}
			macdIndicator.layout(subChartRect, leftRect);
			macdIndicator.setSize(startIndex, getLineNum());
			macdIndicator.draw(canvas);

			try {
				paint.setTextAlign(Align.LEFT);
				paint.setColor(themeMode == 0 ? colorBlack : colorWhite);

				canvas.drawText("DIF:" + macdIndicator.getLabel(cursorIndex),
						labelSize, y, paint);
				String str2 = "DIF:" + macdIndicator.getLabel(cursorIndex);

				paint.setColor(themeMode == 0 ? colorMa10 : colorYellow);
				canvas.drawText(
						" DEA:" + macdIndicator.getValueLabel(cursorIndex),
						labelSize + paint.measureText(str2), y, paint);

				str2 = str2 + " DEA:" + macdIndicator.getValueLabel(cursorIndex);

				paint.setColor(colorMa20);
				canvas.drawText(
						" MACD:" + macdIndicator.getTimeLabel(cursorIndex),
						paint.measureText(str2) + labelSize, y, paint);
			} catch (Exception e) {
			}
			break;
		case 3:
			if (this.rsiIndicator == null) {
				rsiIndicator = new PeriodIndicator(this, paint.getTextSize(), axisFormat);
				rsiIndicator.layout(subChartRect, leftRect);
			}
			rsiIndicator.setSize(startIndex, getLineNum());
			rsiIndicator.draw(canvas);
			try {
				paint.setTextAlign(Align.LEFT);
				paint.setColor(themeMode == 0 ? colorBlack : colorWhite);

				canvas.drawText(
						"RSI6:" + this.rsiIndicator.getLabels(cursorIndex)[0],
						labelSize, y, paint);

				String str1 = "RSI6:"
						+ rsiIndicator.getLabels(cursorIndex)[0];

				paint.setColor(themeMode == 0 ? colorMa10 : colorYellow);

				canvas.drawText(
						" RSI12:"
								+ this.rsiIndicator.getLabels(cursorIndex)[1],
						labelSize + paint.measureText(str1), y, paint);

				str1 = str1
						+ " RSI12:"
						+ rsiIndicator.getLabels(cursorIndex)[1];

				paint.setColor(colorMa20);
				canvas.drawText(
						" RSI24:"
								+ this.rsiIndicator.getLabels(cursorIndex)[2],
						paint.measureText(str1) + labelSize, y, paint);
			} catch (Exception e) {
			}

			break;
		case 4:
			if (bollIndicator == null) {
				bollIndicator = new LabelRenderer(this, paint.getTextSize(), axisFormat);
				bollIndicator.layout(subChartRect, leftRect);
			}
			bollIndicator.setSize(startIndex, getLineNum());
			bollIndicator.draw(canvas);

			try {
				paint.setTextAlign(Align.LEFT);
				paint.setColor(themeMode == 0 ? colorBlack : colorWhite);

				canvas.drawText(
						"BOLL(20):" + bollIndicator.getLabels(cursorIndex)[0],
						labelSize, y, paint);
				String str2 = "BOLL(20):"
						+ bollIndicator.getLabels(cursorIndex)[0];

				paint.setColor(themeMode == 0 ? colorMa10 : colorYellow);
				canvas.drawText(
						" U:" + bollIndicator.getLabels(cursorIndex)[1],
						labelSize + paint.measureText(str2), y, paint);

				str2 = str2
						+ " U:" + bollIndicator.getLabels(cursorIndex)[1];

				paint.setColor(colorMa20);
				canvas.drawText(
						" L:" + bollIndicator.getLabels(cursorIndex)[2],
						paint.measureText(str2) + labelSize, y, paint);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Unlike setLandFalg, this also asks for a redraw.
	 */
	public void setViewLand(boolean aIsLandscape) {
		landscape = aIsLandscape;
		postRefresh();
	}

	/**
	 * Creates the current indicator's renderer if it is missing, resets it where it has a reset,
	 * and passes it the current window. It is called after any change to data, zoom, indicator or
	 * scroll position.
	 */
	private synchronized void updateIndicator() {
		switch (indicatorIndex) {
		case 0:
			if (this.volIndicator == null) {
				this.volIndicator = new TimeAxisRenderer(this, paint.getTextSize(),
						axisFormat);
				this.volIndicator.layout(subChartRect, leftRect);
			}

			// Passes a theme-dependent color to the volume renderer through setCount.
			this.volIndicator.setCount(themeMode == 0 ? colorUp : colorDownLight);
			this.volIndicator.setChart(this);

			this.volIndicator.setSize(startIndex, getLineNum());

			break;

		case 1:
			if (kdjIndicator == null) {
				kdjIndicator = new CandleIndicator(this, paint.getTextSize(),axisFormat);
				kdjIndicator.layout(subChartRect, leftRect);
			}
			kdjIndicator.reset();
			kdjIndicator.setSize(startIndex, getLineNum());

			break;
		case 2:
			if (macdIndicator == null) {
				macdIndicator = new TrendRenderer(this, paint.getTextSize(), axisFormat);
				macdIndicator.layout(subChartRect, leftRect);
			}
			macdIndicator.setChart(this);
			macdIndicator.setSize(startIndex, getLineNum());
			break;
		case 3:
			if (rsiIndicator == null) {
				rsiIndicator = new PeriodIndicator(this, paint.getTextSize(),axisFormat);
				rsiIndicator.layout(subChartRect, leftRect);
			}
			rsiIndicator.reset();
			rsiIndicator.setSize(startIndex, getLineNum());
			break;
		case 4:
			if (bollIndicator == null) {
				bollIndicator = new LabelRenderer(this, paint.getTextSize(), axisFormat);
				bollIndicator.layout(subChartRect, leftRect);
			}
			bollIndicator.reset();
			bollIndicator.setSize(startIndex, getLineNum());
			break;
		}
	}

	/**
	 * Makes the next updateIndicator or drawIndicator build fresh renderers.
	 */
	public void clearIndicators() {
		volIndicator = null;
		macdIndicator = null;
		kdjIndicator = null;
		rsiIndicator = null;
		bollIndicator = null;
	}

	public void setListener(ItemSelectListener listener) {
		clickListener = listener;
	}

	// Scrolls the chart one candle at a time while the long press is held,
	// towards the side of the chart that was pressed.
	static class LongPressTask extends Thread {

		/**
		 * x decides the scroll direction: the left half of the chart steps back and the right half
		 * steps forward.
		 */
		float x, y;

		KLineChart chart;

		LongPressTask(KLineChart chart, float x, float y) {
			this.chart = chart;
			this.x = x;
			this.y = y;
		}

		/**
		 * Each step runs under the chart lock, the same lock drawContent takes, so a frame never
		 * sees startIndex change mid-draw. Forward steps stop once the last page reaches the final
		 * item, and backward steps stop at 0. The loop ends when longPressing clears, the data is
		 * gone, or the sleep is interrupted.
		 */
		@Override
		public void run() {
			while (chart.longPressing) {
				synchronized (chart) {
					MinDataBuffer data = chart.kData;
					if (data == null) {
						return;
					}
					if (x < chart.chartRect.centerX()) {
						if (chart.startIndex > 0) {
							chart.startIndex--;
						}
					} else if (chart.startIndex + chart.getLineNum() < data.items.length) {
						chart.startIndex++;
					}
					chart.updateIndicator();
				}
				// postInvalidate is the redraw request that can be made from a non-UI thread.
				chart.postInvalidate();

				try {
					sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Each long press starts its own thread. The thread runs until a finger-up clears
	 * longPressing.
	 */
	@Override
	public void onLongPress(MotionEvent arg0) {
		longPressing = true;
		new LongPressTask(this, arg0.getX(), arg0.getY()).start();
	}

	/**
	 * Only long press is acted on. These other detector callbacks do nothing and return false.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
}
