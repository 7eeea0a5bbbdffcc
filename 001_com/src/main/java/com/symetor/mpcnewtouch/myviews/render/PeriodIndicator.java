/*
 * Keeps drawing state for a three-period indicator panel of a KLineChart: window lengths 6, 12 and
 * 24, opaque colours, a Paint whose text size comes from the constructor, and a float values table
 * with ranges, scales and offsets. The constructor stores the chart and formatter, and the static
 * initializer runs once before any instance exists.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.myviews.KLineChart;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class PeriodIndicator {
    private KLineChart chart;
    private DecimalFormat format;
    private int gridColor = 0xff777777;
    private int textColor = 0xffeec600;
    private int lineColor = 0xffa470d8;
    private int axisColor = 0xff19ced4;
    Paint paint = new Paint();
    /**
     * These three final window lengths are the same for every instance. Each one is a multiple of
     * the one before it: 6, 12 and 24.
     */
    private final int shortPeriod = 6;
    private final int midPeriod = 12;
    private final int longPeriod = 24;
    float[][] values;
    private Rect textBounds = new Rect();
    private Rect bounds;
    /**
     * Both start at -1, outside every valid index.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    float maxY, minY;
    float scaleX, scaleY;
    float offsetX, offsetY;
    private MinDataBuffer renderer;

    // Initialization through ELibrary with this class's key
    static {
        // Executed once at class initialization, before the constructor can run.
        ELibrary.getLibrary().i1("MjY4NDM3MDk0");
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawText(Canvas canvas) {
    }

    public void draw(Canvas canvas) {
    }

    private void clearCache() {
    }

    private void updateRange() {
    }

    public void setSize(int width, int height) {
    }

    public void reset() {
    }

    public void layout(Rect bounds, Rect textBounds) {
    }

    public String[] getLabels(int index) {
        return null;
    }

    /**
     * Field initializers have already created paint and textBounds before this body sets the text
     * size.
     */
    public PeriodIndicator(KLineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }
}
