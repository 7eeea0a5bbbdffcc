/*
 * Keeps drawing state for an indicator panel that belongs to a whKlineChart: opaque colours, a
 * window of 9 with two smoothing counts of 3, one Paint sized by the constructor, layout
 * rectangles, scale fields and a float values table. Two helpers scan a trailing window of candles
 * for the lowest low and the highest high. The constructor stores the chart and formatter, and the
 * static initializer runs once beforehand.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.whKlineChart;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class WhCandleIndicator {
    private whKlineChart chart;
    private DecimalFormat format;
    /**
     * Each colour is an ARGB int with full alpha.
     */
    private int textColor = 0xffeec600;
    private int lineColor = 0xffa470d8;
    private int axisColor = 0xff19ced4;
    private int gridColor = 0xff777777;
    Paint paint = new Paint();
    private Rect textBounds = new Rect();
    private Rect bounds;
    /**
     * Both start at -1, which no valid index can equal.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    /**
     * These are final, so the window of 9 and the smoothing counts of 3 are shared by all
     * instances.
     */
    private final int period = 9;
    private final int smoothingM = 3;
    private final int smoothingN = 3;
    float maxY, minY;
    float scaleX, scaleY;
    float offsetX, offsetY;
    private MinDataBuffer renderer;
    private float[][] values;

    // Initialization through ELibrary with this class's key
    static {
        // Runs once when the class is first initialized, before any instance or static use.
        ELibrary.getLibrary().i1("MjY4NDM3MDk3");
    }

    private void updateRange() {

    }

    float averageValue(Candle[] candles, int length, int index) {
        return 0.0F;
    }

    /**
     * Field initializers run before this body, so paint is not null when its size is set.
     */
    public WhCandleIndicator(whKlineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {
    }

    private void drawText(Canvas canvas) {
    }

    private void drawGrid(Canvas canvas) {

    }

    public void reset() {
    }

    private void clearCache() {
    }

    public void layout(Rect bounds, Rect textBounds) {

    }

    public void setSize(int width, int height) {

    }

    // Lowest getLow() over the period candles ending at index
    private double highestHigh(Candle[] candles, int length, int index, int period) {
        // Starts from the low at index, so with period 1 or index 0 the loop is skipped and that
        // low is returned.
        double m = candles[index].getLow();
        // The start is clamped at 0: index 4 with period 9 scans candles 0 to 3 plus the seed,
        // which is five candles, while index 15 scans 7 to 14 plus the seed, which is nine. The
        // loop stops before index because the seed already holds it.
        for (int i = index - period + 1 > 0 ? index - period + 1 : 0; i < index; i++) {
            // A tie keeps the current minimum.
            m = m < candles[i].getLow() ? m : candles[i].getLow();
        }
        return m;
    }

    // Highest getHigh() over the period candles ending at index
    private double lowestLow(Candle[] candles, int length, int index, int period) {
        // Starts from the high at index and uses the same clamped window as the low scan.
        double m = candles[index].getHigh();
        for (int i = index - period + 1 > 0 ? index - period + 1 : 0; i < index; i++) {
            // A tie keeps the current maximum.
            m = m > candles[i].getHigh() ? m : candles[i].getHigh();
        }
        return m;
    }

    public String getLabel(int index) {
        return null;
    }

    public String getValueLabel(int index) {
        return null;
    }

    public String getTimeLabel(int index) {
        return null;
    }
}
