/*
 * Chart view built on BaseControl. At construction it sizes its text and line width from display
 * resources, measures worst-case label widths, and picks number formats by TradeConfig's secondary
 * period. Rectangles for the plot, price, volume, time and legend areas, and arrays for price and
 * time gridline values, are allocated once as fields. Loading the class also runs ELibrary's i1
 * from a static block.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MinChartwhmm extends BaseControl {
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    DecimalFormat quoteFormat;
    DecimalFormat rateFormat;
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    int backgroundColor = -1;
    Paint paint4 = new Paint();
    private Candle[] quotes;
    boolean hasData = false;
    int maxPriceWidth = 0;
    int maxPercentWidth = 0;
    private Rect plotRect = new Rect();
    private Rect priceRect = new Rect();
    private Rect volumeRect = new Rect();
    private Rect timeRect = new Rect();
    private Rect legendRect = new Rect();
    private int selectedIndex = 0;
    private int priceCount = 5;
    private int timeCount = 3;
    /**
     * Sized from priceCount and timeCount when the object is created; changing those counts later
     * does not resize these arrays.
     */
    private double[] prices = new double[this.priceCount];
    private long[] times = new long[this.timeCount];
    public int maxPoints = 200;
    boolean landscape = false;
    private int[][] cellColors;
    private int[][] cellCounts;
    private int spacing = 239;
    private float lineWidth = 2.0f;
    private boolean touched = false;
    private int pressIndex = 0;
    private boolean dragging = false;
    private int textPadding = 0;
    private int step = 1;
    private int theme;
    private int labelHeight;
    int scrollOffset = 0;
    float scrollDelta = 0.0f;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDkw");
    }

    public MinChartwhmm(Context context, AttributeSet attrs) {
        super(context, attrs);
        int theme = SkinManager.loadSkin(context);
        this.theme = theme;
        // Theme 0 uses a black background and any other theme white.
        this.backgroundColor = this.theme == 0 ? -16777216 : -1;
        float textSize = getResources().getDimension(R.dimen.chart_medium_font_size);
        // Line width scales with screen density; density 2.0 gives 2.68 px.
        this.lineWidth = context.getResources().getDisplayMetrics().density * 1.34f;
        this.paint.setTextSize(textSize);
        // Padding is a third of the text size; a 30 px font gives 10 px.
        this.textPadding = (int) (textSize / 3.0f);
        this.hasData = false;
        // Price and percentage columns are sized from the widest text expected, "10000.00" and
        // "-10.00%".
        this.maxPriceWidth = (int) this.paint.measureText("10000.00");
        this.maxPercentWidth = (int) this.paint.measureText("-10.00%");
        // One text line plus 6 px of spacing.
        this.labelHeight = ((int) textSize) + 6;
        this.pressIndex = 0;
        this.landscape = false;
        // Secondary period 3 takes the price pattern for KlineController's current product;
        // periods 0, 1, 2 and 4 take it from AppConfigHolder's current product; any other value
        // uses four decimals. The chosen holder's current product must already be set, or
        // construction fails. quoteFormat and rateFormat always get the same pattern.
        if (TradeConfig.getSecondaryPeriod() == 3) {
            this.quoteFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(KlineController.getInstance().getCurrentProduct().getCode()));
            this.rateFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(KlineController.getInstance().getCurrentProduct().getCode()));
        } else if (TradeConfig.getSecondaryPeriod() == 0 || TradeConfig.getSecondaryPeriod() == 1 || TradeConfig.getSecondaryPeriod() == 2 || TradeConfig.getSecondaryPeriod() == 4) {
            this.quoteFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(AppConfigHolder.getInstance().getCurrentProduct().getCode()));
            this.rateFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(AppConfigHolder.getInstance().getCurrentProduct().getCode()));
        } else {
            this.quoteFormat = new DecimalFormat("0.0000");
            this.rateFormat = new DecimalFormat("0.0000");
        }
    }

    public void setChartType(int index) {
    }

    private void updateLayout() {
    }

    public void drawContent(Canvas canvas) {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawPriceLine(Canvas canvas) {
    }

    private void updateBounds() {
    }

    private void drawVolume(Canvas canvas) {
    }

    public void refresh() {
    }

    private void drawTimeAxis(Canvas canvas) {
    }

    public void setData(ArrayList<Candle> newData) {
    }

    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    private boolean isInside(float x, float y) {
        return false;
    }

    public void setViewLand(boolean ding) {
    }
}
