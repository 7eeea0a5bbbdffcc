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

/**
 * Minute chart whose line colour and scale depend on the skin and screen density read at
 * construction.
 */
public class dtjMinChart extends BaseControl {

	private int[][] segmentColors;
	private int[][] segmentSizes;
	private String[] labels;
	private Candle[] minuteData;

	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	DecimalFormat priceFormat = new DecimalFormat("0.00");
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
	/**
	 * Both arrays are sized from stripCount and volumeCount when the fields are set, so changing
	 * those counts later does not resize them.
	 */
	private double[] priceValues = new double[stripCount];
	private long[] volumes = new long[volumeCount];
	public int maxPoints = 700;
	boolean crosshairVisible = false;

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
		// Runs once, when the class is first loaded.
		ELibrary.getLibrary().i1("MjY4NDM3MTEx");
	}

	public dtjMinChart( Context ctx,AttributeSet attrs) {
		super(ctx,attrs);

		skinType = SkinManager.loadSkin(ctx);
		// Skin 0 draws lines in black; any other skin value draws them in white.
		if (skinType == 0) {
			lineColor = Color.BLACK;
		} else {
			lineColor = Color.WHITE;
		}

		float textSize = getResources().getDimension(R.dimen.chart_medium_font_size);
		float fDensity = ctx.getResources().getDisplayMetrics().density;
		// The scale grows with density, for example density 2.0 gives 2.68 and density 3.0 gives
		// 4.02.
		scaleFactor = 1.34f * fDensity ;
		paint.setTextSize(textSize);
		// Padding here is a third of the text size, for example an 18px font gives 6px.
		textPadding = (int) (textSize / 3);
		loading = false;

		// "10000.00" and "-10.00%" are measured as sample labels to set the widths reserved for
		// prices and percentages.
		priceWidth = (int) paint.measureText("10000.00");
		percentWidth = (int) paint.measureText("-10.00%");
		// The header is one text line plus 6px.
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
	}

	private void drawGrid(Canvas canvas) {
	}

	private void drawPriceLine(Canvas canvas) {
	}

	private void computeLimits() {
	}

	private void drawLabels(Canvas canvas) {
	}

	public void refresh() {
	}

	private void drawVolume(Canvas canvas) {
	}

	public void setData(ArrayList<Candle> list, ArrayList<String> mindatelist) {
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
