/*
 * Keeps time-axis drawing state for a KLineChart: opaque grid, highlight and accent colours, one
 * Paint sized in the constructor, bounds and text rectangles, and a small array of timestamps
 * whose length comes from count. The constructor stores the chart and formatter, and the static
 * initializer runs once before any instance.
 */
package com.symetor.mpcnewtouch.myviews.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.symetor.mpcnewtouch.myviews.KLineChart;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.edog.ELibrary;

import java.text.DecimalFormat;

public class TimeAxisRenderer {
    private KLineChart chart;
    private DecimalFormat format;
    Paint paint = new Paint();
    private int gridColor = 0xff777777;
    private int highlightColor = 0xfffa2b2b;
    private int accentColor = 0xff54ffff;
    /**
     * The default count is 3, and it is used once by the next initializer to size the timestamps
     * array.
     */
    private int count = 3;
    /**
     * The array length is fixed at creation from count's initial value of 3. Assigning count later
     * does not resize this array by itself.
     */
    private long[] timestamps = new long[count];
    private Rect bounds = new Rect();
    private Rect textBounds = new Rect();
    /**
     * Both start at -1, which is not a valid index into timestamps.
     */
    private int selectedIndex = -1, hoverIndex = -1;
    private MinDataBuffer renderer;

    // Initialization through ELibrary with this class's key
    static {
        // Runs once when the class is initialized, before any instance.
        ELibrary.getLibrary().i1("MjY4NDM3MDk1");
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawText(Canvas canvas) {
    }

    private String formatTime(long timestamp) {
        return null;
    }

    public void draw(Canvas canvas) {
    }

    private void clearCache() {
    }

    public void layout(Rect bounds, Rect textBounds) {
    }

    public void setCount(int count) {
    }

    public void setSize(int width, int height) {
    }

    public void setChart(KLineChart chart) {
    }

    private void reset() {
    }

    /**
     * Runs after the field initializers, so timestamps already has its three slots and paint
     * exists.
     */
    public TimeAxisRenderer(KLineChart chart, float textSize, DecimalFormat format) {
        this.chart = chart;
        this.format = format;
        paint.setTextSize(textSize);
    }
}
