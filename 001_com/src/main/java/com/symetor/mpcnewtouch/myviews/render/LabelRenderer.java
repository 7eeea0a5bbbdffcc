/*
 * Keeps label and grid drawing state tied to a KLineChart: opaque colours that include a separate
 * up and down pair, one Paint sized by the constructor, bounds and text rectangles, and a
 * double-precision value table with its max and min. The constructor only stores the chart and
 * formatter and sets the text size.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.myviews.KLineChart;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class LabelRenderer {
    private KLineChart chart;
    private DecimalFormat format;
    private int gridColor = 0xff777777;
    /**
     * The up and down colours are a separate pair from the text, line and axis colours, and all of
     * them have full alpha.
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
     * Both start at -1, so no valid index is selected or hovered at creation.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    /**
     * These are doubles, unlike the float ranges in the indicator classes, so they keep full
     * precision until a value is scaled to a float.
     */
    private double maxValue, minValue;
    private double[][] values;

    // Initialization through ELibrary with this class's key
    static {
        // Runs once when the class is initialized, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3MDkx");
    }

    private void clearCache() {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void bindRenderer(MinDataBuffer minDataBuffer) {
    }

    private float scale(int level, int maxLevel, double value) {
        return 0.0F;
    }

    private void drawText(Canvas canvas) {
    }

    /**
     * The paint field is already created by its initializer here, so setting the text size cannot
     * hit a null.
     */
    public LabelRenderer(KLineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {
    }

    public void reset() {
    }

    public void setSize(int width, int height) {
    }

    public void layout(Rect bounds, Rect textBounds) {
    }

    public String[] getLabels(int level) {
        return null;
    }
}
