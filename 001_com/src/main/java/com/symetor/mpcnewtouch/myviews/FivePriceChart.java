/*
 * Draws a ten-row order book: five sell levels above five buy levels, each with a label, a price
 * coloured against the previous close, and a volume. setData formats a DataSnapshot into the
 * values and colors arrays, then calls postRefresh. drawContent then paints the background, a
 * frame split at mid-height, and the rows from those arrays. Until the first non-null setData,
 * every cell shows "--" in yellow (-256 is Color.YELLOW). setChartType and setViewLand change the
 * formatting and layout used by later setData and draw calls.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.jalnerix.app.quote.R;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

public class FivePriceChart extends BaseControl {
    private static final int UP_COLOR = Color.parseColor("#cc0000");
    private static final int DOWN_COLOR = Color.parseColor("#00cc00");
    DataSnapshot quote;
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    DecimalFormat volumeFormat = new DecimalFormat("0");
    final int defaultColor = -1;
    Paint paint2 = new Paint();
    /**
     * Top-to-bottom row order is sell 5 down to sell 1, then buy 1 to buy 5; setData and colors
     * use the same index order.
     */
    private final String[] labels = {"卖5:", "卖4:", "卖3:", "卖2:", "卖1:", "买1:", "买2:", "买3:", "买4:", "买5:"};
    /**
     * Ten rows by two columns: column 0 holds the formatted price and column 1 the formatted
     * volume.
     */
    private String[][] values = (String[][]) Array.newInstance(String.class, new int[]{10, 2});
    /**
     * Text colour for each row's price, chosen by priceColor in setData.
     */
    private int[] colors = new int[10];
    Rect bounds = new Rect();
    /**
     * Portrait draws each volume half a row below its label; landscape draws it on the same
     * baseline.
     */
    private boolean landscape = false;
    private int labelWidth = 0;
    private int chartType = 1;
    int selectedRow = 0;
    /**
     * Recomputed on every drawContent as view height / 10, so it follows size changes.
     */
    private int rowHeight;
    private int theme;

    public FivePriceChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        int theme = SkinManager.loadSkin(context);
        this.theme = theme;
        paint.setTextSize(getResources().getDimension(R.dimen.chart_medium_font_size));
        // The label column width is measured from the first label only, plus 2 px; all ten labels
        // have the same character count.
        this.labelWidth = (int) (paint.measureText(this.labels[0]) + 2.0f);
        for (int i = 0; i < this.values.length; i++) {
            this.values[i][0] = "--";
            this.values[i][1] = "--";
            this.colors[i] = -256;
        }
    }

    public void setChartType(int type) {
        this.chartType = type;
        // Any type other than 1 switches prices to three decimals, and a later call with 1 keeps
        // "0.000". Values already formatted change only on the next setData.
        if (this.chartType != 1) {
            this.priceFormat = new DecimalFormat("0.000");
        }
    }

    public void drawContent(Canvas canvas) {
        int i = -1;
        this.bounds.set(0, 0, getWidth(), getHeight());
        try {
            Paint paint = this.paint;
            // Theme 0 gets a white background (-1); any other theme gets black (-16777216),
            // matching the label colours in drawLabels.
            if (this.theme != 0) {
                i = -16777216;
            }
            paint.setColor(i);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(this.bounds, this.paint);
            // Integer division: a 305 px view gives 30 px rows and leaves 5 px unused at the
            // bottom.
            this.rowHeight = this.bounds.height() / 10;
            drawFrame(canvas);
            drawLabels(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawFrame(Canvas canvas) {
        this.paint2.setAntiAlias(false);
        this.paint2.setStyle(Paint.Style.STROKE);
        this.paint2.setColor(-382165);
        // Right and bottom are inset by 1 so the stroke stays inside the view.
        canvas.drawRect(new Rect(this.bounds.left, this.bounds.top, this.bounds.right - 1, this.bounds.bottom - 1), this.paint2);
        // The mid-height line separates the five sell rows from the five buy rows, since five rows
        // take about half the height.
        canvas.drawLine((float) this.bounds.left, (float) (this.bounds.top + (this.bounds.height() / 2)), (float) this.bounds.right, (float) (this.bounds.top + (this.bounds.height() / 2)), this.paint2);
    }

    private void drawLabels(Canvas canvas) {
        int top;
        int xLabel = this.bounds.left + 1;
        // Baselines sit half a row down; with rowHeight 30, row 2's label and price are at 15 + 60
        // = 75, and its portrait volume is at 90.
        int yLabel = this.bounds.top + (this.rowHeight / 2);
        if (this.landscape) {
            top = 0;
        } else {
            top = this.rowHeight / 2;
        }
        for (int i = 0; i < this.labels.length; i++) {
            int yRow = yLabel + (this.rowHeight * i);
            // Alignment is reset every row because the volume drawn at the end of the previous row
            // left the paint right-aligned.
            this.paint.setTextAlign(Paint.Align.LEFT);
            Paint paint = this.paint;
            int i2 = this.theme == 0 ? -16777216 : -1;
            paint.setColor(i2);
            canvas.drawText(this.labels[i], (float) xLabel, (float) yRow, this.paint);
            this.paint.setColor(this.colors[i]);
            canvas.drawText(this.values[i][0], (float) (this.labelWidth + xLabel), (float) yRow, this.paint);
            this.paint.setColor(-3164869);
            this.paint.setTextAlign(Paint.Align.RIGHT);
            // Volumes are right-aligned 2 px in from the right edge.
            canvas.drawText(this.values[i][1], (float) (this.bounds.right - 2), (float) (yRow + top), this.paint);
        }
    }

    public void setData(DataSnapshot quote) {
        // A null snapshot is ignored, so the last shown values stay on screen.
        if (quote != null) {
            this.quote = quote;
            this.values[0][0] = this.priceFormat.format(this.quote.getSell5Price());
            this.values[1][0] = this.priceFormat.format(this.quote.getSell4Price());
            this.values[2][0] = this.priceFormat.format(this.quote.getSell3Price());
            this.values[3][0] = this.priceFormat.format(this.quote.getSell2Price());
            this.values[4][0] = this.priceFormat.format(this.quote.getSell1Price());
            this.values[5][0] = this.priceFormat.format(this.quote.getBuy1Price());
            this.values[6][0] = this.priceFormat.format(this.quote.getBuy2Price());
            this.values[7][0] = this.priceFormat.format(this.quote.getBuy3Price());
            this.values[8][0] = this.priceFormat.format(this.quote.getBuy4Price());
            this.values[9][0] = this.priceFormat.format(this.quote.getBuy5Price());
            this.values[0][1] = this.volumeFormat.format(this.quote.getSell5Volume());
            this.values[1][1] = this.volumeFormat.format(this.quote.getSell4Volume());
            this.values[2][1] = this.volumeFormat.format(this.quote.getSell3Volume());
            this.values[3][1] = this.volumeFormat.format(this.quote.getSell2Volume());
            this.values[4][1] = this.volumeFormat.format(this.quote.getSell1Volume());
            this.values[5][1] = this.volumeFormat.format(this.quote.getBuy1Volume());
            this.values[6][1] = this.volumeFormat.format(this.quote.getBuy2Volume());
            this.values[7][1] = this.volumeFormat.format(this.quote.getBuy3Volume());
            this.values[8][1] = this.volumeFormat.format(this.quote.getBuy4Volume());
            this.values[9][1] = this.volumeFormat.format(this.quote.getBuy5Volume());
            // The previous close is the reference price for every row's colour.
            double zuoshou = quote.getPreClose();
            this.colors[0] = priceColor(this.quote.getSell5Price(), zuoshou);
            this.colors[1] = priceColor(this.quote.getSell4Price(), zuoshou);
            this.colors[2] = priceColor(this.quote.getSell3Price(), zuoshou);
            this.colors[3] = priceColor(this.quote.getSell2Price(), zuoshou);
            this.colors[4] = priceColor(this.quote.getSell1Price(), zuoshou);
            this.colors[5] = priceColor(this.quote.getBuy1Price(), zuoshou);
            this.colors[6] = priceColor(this.quote.getBuy2Price(), zuoshou);
            this.colors[7] = priceColor(this.quote.getBuy3Price(), zuoshou);
            this.colors[8] = priceColor(this.quote.getBuy4Price(), zuoshou);
            this.colors[9] = priceColor(this.quote.getBuy5Price(), zuoshou);
            postRefresh();
        }
    }

    /**
     * With base 10.00, a price of 10.05 gives UP_COLOR (red), 9.98 gives DOWN_COLOR (green), and
     * both 10.00 and 0 give the neutral -3164869. A zero price is treated as no quote, not as a
     * drop.
     */
    private int priceColor(double value, double base) {
        int color = -3164869;
        if (value != 0.0d) {
            if (value > base) {
                color = UP_COLOR;
            } else if (value < base) {
                color = DOWN_COLOR;
            }
        }
        return color;
    }

    /**
     * Only stores the flag; the volume offset changes on the next draw.
     */
    public void setViewLand(boolean ding) {
        this.landscape = ding;
    }
}
