/*
 * Prepares a chart view on BaseControl: the constructor reads the skin mode to choose a black or
 * white axis color, scales the screen density, sets the inherited paint's text size and measures
 * sample price and percent strings to fix label widths and row height. A static QuoteInfo model is
 * shared across instances, and fixed-size arrays hold the values and timestamps.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 分时线图
 */
public class whmmMinChart extends BaseControl {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTE4");
    }

    private Candle[] dataItems;

    /**
     * Static: one model is shared by all instances of this view.
     */
    private static QuoteInfo model;

    public static void setModel(QuoteInfo info) {
    }

    private int[][] pricePoints;
    private int[][] volumePoints;
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    DecimalFormat percentFormat = new DecimalFormat("0.00");

    /**
     * Default is white; the constructor replaces it according to the skin mode.
     */
    int axisColor = Color.WHITE;
    /**
     * 画笔
     */
    Paint paint10 = new Paint();
    boolean isInit = false;

    int priceTextWidth = 0;
    int percentTextWidth = 0;
    int textHeight;
    private Rect mainRect = new Rect();
    private Rect volumeRect = new Rect();
    private Rect indicatorRect = new Rect();
    private Rect timeRect = new Rect();
    private Rect bounds = new Rect();
    private int selectedIndex = 0;
    private int valueCount = 3;
    private int valueSize = 3;
    /**
     * Both arrays get their length, 3, from the fields above at construction; changing valueCount
     * or valueSize later does not resize them.
     */
    private double[] values = new double[valueCount];
    private long[] timestamps = new long[valueSize];
    /**
     * 总时间数
     */
    public int totalMinutes = 1441;

    boolean isLandscape = false;
    private int tradingMinutes = 239;
    /**
     * Replaced in the constructor by the display density times 1.34.
     */
    private float density = 2;
    private boolean isLongPressed = false;
    private int touchMode = 0;
    private boolean isDragging = false;
    private int halfFontSize = 0;
    private int lineStep = 1;
    int scrollCount = 0;
    float scrollDistance = 0;
    private int screenMode = 0;

    public whmmMinChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenMode = SkinManager.loadSkin(context);
        int black = Color.BLACK;
        int white = Color.WHITE;
        // Skin mode 0 gives a black axis color; any other mode gives white.
        axisColor = (screenMode == 0 ? black : white);

        float fontSize = getResources().getDimension(R.dimen.chart_medium_font_size);//中字体
        // Scaled density, e.g. a 2.0 display gives 2.68 and a 3.0 display about 4.02.
        density = context.getResources().getDisplayMetrics().density * 1.34f;

        paint.setTextSize(fontSize);
        // A third of the font size, truncated: a 24 px font gives 8.
        halfFontSize = (int) (fontSize / 3);

        isInit = false;
        // Widths come from the paint whose text size was set just above; -10.00% covers a signed
        // two-digit percent with two decimals.
        priceTextWidth = (int) paint.measureText("10000.00");
        percentTextWidth = (int) paint.measureText("-10.00%");
        // Row height is font size plus 6 px, e.g. 24 px gives 30.
        textHeight = (int) fontSize + 6;


        touchMode = 0;
        isLandscape = false;
    }

    public void setChartType(int i) {
    }

    private void resetState() {
    }

    public void drawContent(Canvas canvas) {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawVolume(Canvas canvas) {

    }

    private void updateData() {
    }

    private void drawIndicator(Canvas canvas) {
    }

    public void reloadData() {

    }

    private void drawMaLines(Canvas canvas) {
    }

    public void setData(ArrayList<Candle> list) {
    }

    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    private boolean isPointInChart(float x, float y) {
        return false;
    }

    public void setViewLand(final boolean AutoLand) {

    }
}
