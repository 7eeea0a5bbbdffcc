/*
 * Keeps the main trend drawing state for a whKlineChart: opaque colours including black and an up
 * and down pair, one Paint sized by the constructor, bounds and text rectangles, a float values
 * table, scale, offset and range floats, and a public Range object. The constructor stores the
 * chart and formatter, and the static initializer runs once before any instance is created.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.whKlineChart;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class WhTrendRenderer {
    private whKlineChart chart;
    private float[][] values;
    private DecimalFormat format;
    private int gridColor = 0xff777777;
    /**
     * Every colour has alpha 0xff, so black is drawn opaque.
     */
    private int blackColor = 0xff000000;
    private int upColor = 0xfffa2f3b;
    private int downColor = 0xff1bc07e;
    private int textColor = 0xffeec600;
    private int lineColor = 0xffa470d8;
    Paint paint = new Paint();
    private Rect bounds = new Rect();
    private Rect textBounds = new Rect();
    /**
     * This field is public and non-final, so outside code can read or swap it. Each renderer
     * starts with its own new Range.
     */
    public Range range = new Range();
    /**
     * Both start at -1, which is not a valid index.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    /**
     * These floats default to 0 until something assigns them.
     */
    float scaleX, scaleY;
    float offsetX, offsetY;
    float maxY, minY;
    private MinDataBuffer renderer;

    // Initialization through ELibrary with this class's key
    static {
        // Runs once when the class is initialized, before any instance or static access.
        ELibrary.getLibrary().i1("MjY4NDM3MDk4");
    }

    /**
     * By the time this body runs, field initializers have created range, paint and both
     * rectangles.
     */
    public WhTrendRenderer(whKlineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawText(Canvas canvas) {
    }

    public void setChart(whKlineChart chart) {
    }

    private void reset() {
    }

    private void clearCache() {

    }

    public void setSize(int width, int height) {

    }

    public void layout(Rect bounds, Rect textBounds) {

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

    public void drawLine(Canvas canvas, Paint paint, float startY, float endY, float ratio) {

    }
}
