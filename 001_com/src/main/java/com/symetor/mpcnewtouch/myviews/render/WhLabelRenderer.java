/*
 * Keeps label and grid drawing state for a whKlineChart: opaque colours with a separate up and
 * down pair, one Paint sized by the constructor, bounds and text rectangles, and a double value
 * table with a max and a min. The constructor only stores the chart and formatter and sets the
 * text size. A static initializer runs once before any instance exists.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.whKlineChart;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class WhLabelRenderer {
    private whKlineChart chart;
    private DecimalFormat format;
    private int gridColor = 0xff777777;
    /**
     * The up and down colours are both fully opaque, like every other colour field here.
     */
    private int upColor = 0xfffa2f3b;
    private int downColor = 0xff1bc07e;
    private int textColor = 0xffeec600;
    private int lineColor = 0xffa470d8;
    private int axisColor = 0xff19ced4;
    Paint paint = new Paint();
    private Rect textBounds = new Rect();
    private Rect bounds = new Rect();
    private MinDataBuffer renderer;
    /**
     * Both start at -1, outside every valid index.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    /**
     * Kept as doubles, so precision is held until a value is turned into a float coordinate.
     */
    private double maxValue, minValue;
    private double[][] values;

    // Initialization through ELibrary with this class's key
    static {
        // Runs once at class initialization, ahead of the first constructor call.
        ELibrary.getLibrary().i1("MjY4NDM3MDk2");
    }

    /**
     * The paint field is created by its initializer before this body runs, so setting the size is
     * safe from null.
     */
    public WhLabelRenderer(whKlineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {
    }

    public void setSize(int width, int height) {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawText(Canvas canvas) {
    }

    public void reset() {
    }

    public void layout(Rect bounds, Rect textBounds) {
    }

    private void bindRenderer(MinDataBuffer renderer) {
    }

    public String[] getLabels(int i) {
        return null;
    }

    private void clearCache() {

    }

    private float scale(int bottom, int mTrendRendererTop, double scale) {
        return 0.0F;
    }
}
