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

/**
 * K-line chart whose price and volume formats are fixed at construction from the decimal mode and
 * the current type.
 */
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

	/**
	 * Colours are packed ARGB ints, for example -256 is 0xFFFFFF00 (opaque yellow) and -65281 is
	 * 0xFFFF00FF (opaque magenta).
	 */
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
	/**
	 * Sized once from stripCount when the field is set, so a later change to stripCount does not
	 * resize this array.
	 */
	private double[] priceValues = new double[stripCount];
	private int selectedIndex = -1;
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
		// Runs once, when the class is first loaded.
		ELibrary.getLibrary().i1("MjY4NDM3MTEz");
	}

	public whKlineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The value from loadSkin is stored as given in screenWidth.
		screenWidth = SkinManager.loadSkin(context);

		float dimension = getResources().getDimension(
				R.dimen.chart_medium_font_size);
		// candleWidth stays at its default of 7 unless density is above 1.5.
		float scaleDensity = context.getResources().getDisplayMetrics().density;
		if (scaleDensity > 1.5) {
			if (scaleDensity >= 2.0) {
				candleWidth = 15;
			} else if (scaleDensity >= 3.0) {
				candleWidth = 19;
			} else {
				candleWidth = 11;
			}
		}
		// Text padding is half the font size.
		textPadding = (int) (dimension / 2);
		paint.setTextSize(dimension);
		paint.setAntiAlias(true);
		loading = false;
		// "10000.00" is measured as a sample price label to set the width reserved for prices.
		maxPriceWidth = (int) paint.measureText("10000.00");
		// The header is one text line plus a fixed 20px.
		headerHeight = (int) dimension + 20;
		maLabelWidth = (int) paint.measureText("MA20:") + 2;
		
		// Decimal mode 5 forces four decimals for both prices and volumes, whatever the current
		// type is.
		if (TradeConfig.getSecondaryPeriod() == 5) {
			priceFormat = new DecimalFormat("0.0000");
			volumeFormat = new DecimalFormat("0.0000");
		} else {
			// The pattern comes from the current type's code, so KlineController must already hold
			// a current type when this view is built. Prices and volumes share the same pattern.
			priceFormat = new DecimalFormat(TradeConfig
					.getInstance().getPattern(KlineController.getInstance().getCurrentProduct().getCode()));
			volumeFormat = new DecimalFormat(TradeConfig
					.getInstance().getPattern(KlineController.getInstance().getCurrentProduct().getCode()));
		}
		// This view is passed as the gesture listener, so the detector reports to the onDown,
		// onScroll, onFling and related methods below.
		gestureDetector = new GestureDetector(this);
	}
	
	public int getM_nKLineWidth() {
		return 0;
	}

	public void setWid(int m_iWid) {
	}
	
	private void resetState() {
	}

	public void drawContent(Canvas canvas) {
	}

	private void drawGrid(Canvas canvas) {
	}

	private void drawVolume(Canvas canvas) {
	}

	public void setData(MinDataBuffer buffer, DecimalFormat mformaar) {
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

	private void drawIndicators(Canvas canvas) {
	}

	private void drawLabels(Canvas canvas) {
	}

	private void drawTimeAxis(Canvas canvas) {
	}

	private void drawCrosshair(Canvas canvas) {
	}

	public void refresh() {
	}

	public int getLineNum() {
		return 0;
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

	/**
	 * Stores the fling velocities given at construction for use by run().
	 */
	private static class FlingThread extends Thread {
		float velocityX;
		float velocityY;

		// native library initialisation for this class
		static {
			// Runs once, when the nested class is first loaded.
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
	}

	public void setLandFalg(boolean flag) {
	}

	public void setZBIndex(int index) {
	}

	public void setViewLand(boolean viewLand) {
	}

	private void updateLayout() {
	}

	public void reset() {
	}

	public void setListener(ItemSelectListener listener) {
	}
	
}
