/*
 * Draws an intraday chart: a line through each candle's close above a panel of per-candle volume
 * bars, with a dashed grid, price and volume scale labels, time labels and a touch crosshair with
 * a details box. setData copies the candles and calls computeRange, which fills priceStats and
 * volumeStats and sets statsDirty; postRefresh then triggers drawContent. Each pass lays out the
 * rectangles from the view size, paints background and grid, converts candles to pixel points when
 * statsDirty is set, then draws the line, the labels and, after a touch, the crosshair.
 */
package com.symetor.mpcnewtouch.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.mpcnewtouch.activity.SessionHolder;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MinChart extends BaseControl
{

    /**
     * Colour of the price line, set in the constructor to black for theme 0 and white otherwise.
     */
    int lineColor = Color.WHITE;
    Paint gridPaint = new Paint();
    /**
     * While this is false, drawContent recomputes the layout on every pass; setViewLand resets it
     * to false.
     */
    boolean layoutDirty = false;
    /**
     * Width of the left label column, measured from a sample price text; it also sets the left
     * edge of both panels.
     */
    int axisLabelWidth = 0;
    int percentLabelWidth = 0;
    private Rect leftLabelRect = new Rect();
    private Rect priceChartRect = new Rect();
    private Rect volumeLabelRect = new Rect();
    private Rect volumeChartRect = new Rect();
    private Rect timeAxisRect = new Rect();
    /**
     * Number of valid candles in minDataList; the array itself may be longer.
     */
    private int pointCount = 0;
    private int axisTickCount = 3;
    private int volumeStatCount = 3;
    /**
     * Price scale values: index 0 is the highest close, 1 the midpoint, 2 the lowest.
     */
    private double[] priceStats = new double[axisTickCount];
    /**
     * Volume scale values: index 0 is the largest volume, 1 half of it, 2 zero.
     */
    private long[] volumeStats = new long[volumeStatCount];
    /**
     * Number of horizontal slots the width is divided into; plotted points and touch positions
     * both use this spacing.
     */
    public int maxPoints = 1441;
    boolean showCrosshair = false;
    /**
     * Candle storage filled by setData and allocated only on its first call.
     */
    private Candle[] minDataList;
    /**
     * Index of the candle shown in the details box; updateSelection clamps it to the last filled
     * candle.
     */
    private int selectedIndex = 239;
    /**
     * Pixel coordinates per candle: [i][0] is x and [i][1] is the y of the close; volumeLinePoints
     * holds x and the top of the volume bar.
     */
    private int[][] priceLinePoints;
    private int[][] volumeLinePoints;
    private float lineWidth = 2f;
    private boolean isLandscape = false;
    private int topPadding = 0;
    /**
     * Set when prices or the view width change so the next draw recomputes pixel points;
     * computePoints clears it.
     */
    private boolean statsDirty = false;
    /**
     * A third of the text size, used to pull the top and bottom price labels inward.
     */
    private int textOffset = 0;

    public MinChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Theme 0 gives dark text and lines on a white background; any other value inverts this.
        themeMode = SkinManager.loadSkin(context);
        lineColor = themeMode == 0 ? Color.BLACK : Color.WHITE;

        float textSize = getResources().getDimension(R.dimen.chart_medium_font_size);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // The line stroke scales with screen density, e.g. 1.34 px at density 1 and about 4 px at
        // density 3.
        lineWidth = density * 1.34f;

        paint.setTextSize(textSize);
        textOffset = (int) (textSize / 3.0f);

        layoutDirty = false;
        axisLabelWidth = (int) paint.measureText("10000.00");
        percentLabelWidth = (int) paint.measureText("-10.00%");
        // Text height plus 6 px; used as the row pitch of the details box and as the height of the
        // time row.
        rowHeight = (int) textSize + 6;
        topPadding = 0;
        showCrosshair = false;

        // The number of decimals follows the selected item of whichever holder matches the
        // secondary period (3, 0 to 2, or 4); any other period falls back to four decimals.
        if (TradeConfig.getSecondaryPeriod() == 3)
        {
            valueFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(KlineController.getInstance().getSelectedItem().getDecimals()));
            axisFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(KlineController.getInstance().getSelectedItem().getDecimals()));
        } else if (TradeConfig.getSecondaryPeriod() == 0 || TradeConfig.getSecondaryPeriod() == 1
                || TradeConfig.getSecondaryPeriod() == 2)
        {
            valueFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(AppConfigHolder.getInstance().getSelectedItem().getDecimals()));
            axisFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(AppConfigHolder.getInstance().getSelectedItem().getDecimals()));
        } else if (TradeConfig.getSecondaryPeriod() == 4)
        {
            valueFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(SessionHolder.getInstance().getSelectedItem().getDecimals()));
            axisFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(SessionHolder.getInstance().getSelectedItem().getDecimals()));
        } else
        {
            valueFormat = new DecimalFormat("0.0000");
            axisFormat = new DecimalFormat("0.0000");
        }
    }

    /**
     * Type 1 sets the slot count to 660; other types keep the slot count and switch the price
     * format to three decimals. The candle and point arrays are sized from maxPoints when first
     * allocated, so a later change does not resize them.
     */
    public void setChartType(int type) {
        chartType = type;
        if (chartType == 1) {
            maxPoints = 660;
        } else {
            priceFormat = new DecimalFormat("0.000");
        }
    }


    /**
     * Splits the height into a price panel two units tall, a volume panel one unit tall and a time
     * row. For a 400 px height with rowHeight 30, the unit is (400-30-5)/3 = 121, so the price
     * panel spans y 6 to 247, the volume panel 257 to 368 and the time row 368 to 398.
     */
    private void computeLayout()
    {
        int controlHeight = getHeight();
        int controlWidth = getWidth();
        // A width change alters the x scale, so the points must be recomputed.
        if (controlWidth != lastWidth) {
            statsDirty = true;
        }
        lastWidth = controlWidth;
        topPadding = 5;

        int padding = (controlHeight - rowHeight - topPadding) / 3;

        leftLabelRect.set(1, topPadding + 1, axisLabelWidth, topPadding + 1 + padding * 2);
        priceChartRect.set(leftLabelRect.left + axisLabelWidth, leftLabelRect.top, controlWidth,
                leftLabelRect.height() + topPadding);

        volumeLabelRect.set(0, priceChartRect.bottom + 10, axisLabelWidth, priceChartRect.bottom
                + (leftLabelRect.height()) / 2);
        volumeChartRect.set(priceChartRect.left, volumeLabelRect.top, priceChartRect.right, volumeLabelRect
                .bottom);

        timeAxisRect.set(priceChartRect.left, volumeChartRect.bottom, priceChartRect.right, volumeChartRect.bottom
                + rowHeight);
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        if (!layoutDirty)
        {
            computeLayout();
        }

        // Any exception is printed and the rest of the frame is skipped; the next redraw tries
        // again.
        try
        {

            paint.setColor(themeMode == 0 ? Color.WHITE : Color.BLACK);//背景主题
            paint.setStyle(Paint.Style.FILL);
            // The background is painted first so that the grid and the line draw over it.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            drawGrid(canvas);

            // Points are computed after the layout because their scale comes from the panel sizes.
            if (statsDirty)
            {
                computePoints();
            }
            drawPriceLine(canvas);
            drawAxisLabels(canvas);

            if (showCrosshair)
            {
                drawCrosshairInfo(canvas);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The x pixel of the crosshair, snapped to the selected candle's slot by updateSelection.
     */
    float crosshairX = 0;

    // 十字线及选中点的信息
    private void drawCrosshairInfo(Canvas canvas)
    {
        if (minDataList != null)
        {
            int selectedX = (int) crosshairX;
            gridPaint.setStyle(Style.STROKE);
            gridPaint.setColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            gridPaint.setAntiAlias(false);//十字架
            canvas.drawLine(selectedX, priceChartRect.top, selectedX, priceChartRect.bottom, gridPaint);
            canvas.drawLine(selectedX, volumeChartRect.top, selectedX, volumeChartRect.bottom, gridPaint);

            paint.setColor(themeMode == 0 ? Color.WHITE : Color.BLACK);//主题背景
            // Clears an area over the upper left of the price panel, five rows wider than the
            // label column, so the details text does not overlap the price labels.
            canvas.drawRect(leftLabelRect.left, leftLabelRect.top, leftLabelRect.right + rowHeight * 5, leftLabelRect.bottom - 40, paint);

            if (minDataList != null && pointCount > 0)
            {
                paint.setColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                // updateSelection sets selectedIndex before it sets showCrosshair, and it clamps
                // the index to the filled candles.
                Candle item = minDataList[selectedIndex];

                canvas.drawText("时间:", leftLabelRect.left, leftLabelRect.top + rowHeight, paint);
                canvas.drawText("最高:", leftLabelRect.left, leftLabelRect.top + rowHeight * 2, paint);
                canvas.drawText("最低:", leftLabelRect.left, leftLabelRect.top + rowHeight * 3, paint);
                canvas.drawText("成交量:", leftLabelRect.left, leftLabelRect.top + rowHeight * 4, paint);

                long date = item.getTime();
                // The last four digits of the time value are read as hours and minutes, so a value
                // ending in 0905 prints "9:05", with the minutes zero-padded.
                String s1 = date % 100 < 10 ? "0" + date % 100 + "" : date % 100 + "";
                canvas.drawText(date % 10000 / 100 + ":" + s1, leftLabelRect.left + rowHeight * 2, priceChartRect.top
                                + rowHeight,
                        paint);

                // TradeConfig.enabled selects priceFormat; otherwise the period-based valueFormat
                // from the constructor is used.
                if(TradeConfig.enabled)
                {
                    canvas.drawText(priceFormat.format(item.getHigh()), leftLabelRect.left + rowHeight * 2,
                            priceChartRect.top + rowHeight * 2, paint);
                    canvas.drawText(priceFormat.format(item.getLow()), leftLabelRect.left + rowHeight * 2,
                            priceChartRect.top + rowHeight * 3, paint);
                    float volume = item.getVolume();
                    // Volume gets a unit suffix: above 100,000,000 it is divided by 1e8 and marked
                    // 亿, above 10,000 it is divided by 1e4 and marked 万, otherwise it is shown
                    // with 手. For example, 25000 prints as 2.50万 with two decimals.
                    String valueStr = volume > 100000000 ? priceFormat.format(volume * 1.0e-8)
                            + "亿" : (volume > 10000 ? priceFormat.format(volume * 0.0001)
                            + "万" : priceFormat.format(volume) + "手");
                    canvas.drawText(valueStr, leftLabelRect.left + rowHeight * 3,
                            leftLabelRect.top + rowHeight * 4, paint);
                }
                else {
                    canvas.drawText(valueFormat.format(item.getHigh()), leftLabelRect.left + rowHeight * 2,
                            priceChartRect.top + rowHeight * 2, paint);
                    canvas.drawText(valueFormat.format(item.getLow()), leftLabelRect.left + rowHeight * 2,
                            priceChartRect.top + rowHeight * 3, paint);
                    float volume = item.getVolume();
                    String valueStr = volume > 100000000 ? valueFormat.format(volume * 1.0e-8)
                            + "亿" : (volume > 10000 ? valueFormat.format(volume * 0.0001)
                            + "万" : valueFormat.format(volume) + "手");
                    canvas.drawText(valueStr, leftLabelRect.left + rowHeight * 3,
                            leftLabelRect.top + rowHeight * 4, paint);
                }

                int rowHeight = (int) (paint.getTextSize() + 5);
            }

        }
    }

    private void drawGrid(Canvas canvas)
    {
        gridPaint.setAntiAlias(false);
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setColor(0xFFFA2B2B);//格子

        // The right edge is pulled in by one pixel so the right side of the outline stays inside
        // the view.
        final Rect fillRect = new Rect(priceChartRect.left, priceChartRect.top, priceChartRect.right - 1, priceChartRect
                .bottom);

        canvas.drawRect(fillRect, gridPaint);

        final Rect v_fillRect = new Rect(volumeChartRect.left, volumeChartRect.top, volumeChartRect.right - 1,
                volumeChartRect.bottom);
        canvas.drawRect(v_fillRect, gridPaint);

        // 绘制分割线
        canvas
                .drawLine(priceChartRect.left, priceChartRect.top + priceChartRect.height() / 2, priceChartRect.right,
                        priceChartRect.top + priceChartRect.height() / 2, gridPaint);
        // Dashed lines at a quarter and three quarters of the height sit around the solid midline;
        // vertical dashes split the width into quarters.
        drawDashedHorizontalLine(canvas, gridPaint, priceChartRect.left, priceChartRect.top + priceChartRect
                .height() / 4, priceChartRect.width());
        drawDashedHorizontalLine(canvas, gridPaint, priceChartRect.left, priceChartRect.top + priceChartRect
                .height() / 4 * 3, priceChartRect.width());

        drawDashedVerticalLine(canvas, gridPaint, priceChartRect.left + priceChartRect.width() / 2, priceChartRect.top,
                priceChartRect.height());
        drawDashedVerticalLine(canvas, gridPaint, priceChartRect.left + priceChartRect.width() / 4, priceChartRect.top,
                priceChartRect.height());
        drawDashedVerticalLine(canvas, gridPaint, priceChartRect.left + priceChartRect.width() * 3 / 4, priceChartRect
                .top, priceChartRect.height());

        drawDashedHorizontalLine(canvas, gridPaint, volumeChartRect.left, volumeChartRect.top + volumeChartRect.height
                () / 2, volumeChartRect.width());
        drawDashedVerticalLine(canvas, gridPaint, volumeChartRect.left + volumeChartRect.width() / 4, volumeChartRect
                .top, volumeChartRect.height());
        drawDashedVerticalLine(canvas, gridPaint, volumeChartRect.left + volumeChartRect.width() / 2, volumeChartRect
                .top, volumeChartRect.height());
        // Using the price panel's width is equivalent here because both panels share their left
        // and right edges.
        drawDashedVerticalLine(canvas, gridPaint, volumeChartRect.left + priceChartRect.width() * 3 / 4,
                volumeChartRect.top, volumeChartRect.height());

        paint.setAntiAlias(true);
        paint.setColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
        paint.setTextAlign(Align.LEFT);
        // Type 1 adds solid vertical lines at 13/22 and 18/22 of the width and labels the time row
        // 8:00, 2:30 (at 13/22) and 15:30. Other types label it 6:00, 18:00 at the centre, and
        // 6:00.
        if (chartType == 1) {
            canvas.drawLine(
                    priceChartRect.left + priceChartRect.width() * (float) (13.0 / 22.0),
                    priceChartRect.top,
                    priceChartRect.left + priceChartRect.width() * (float) (13.0 / 22.0),
                    priceChartRect.bottom, gridPaint);
            canvas
                    .drawLine(
                            priceChartRect.left + priceChartRect.width()
                                    * (float) (18.0 / 22.0),
                            priceChartRect.top,
                            priceChartRect.left + priceChartRect.width()
                                    * (float) (18.0 / 22.0),
                            priceChartRect.bottom, gridPaint);

            canvas
                    .drawLine(
                            volumeChartRect.left + volumeChartRect.width()
                                    * (float) (13.0 / 22.0),
                            volumeChartRect.top,
                            volumeChartRect.left + volumeChartRect.width()
                                    * (float) (13.0 / 22.0),
                            volumeChartRect.bottom, gridPaint);
            canvas
                    .drawLine(
                            volumeChartRect.left + volumeChartRect.width()
                                    * (float) (18.0 / 22.0),
                            volumeChartRect.top,
                            volumeChartRect.left + volumeChartRect.width()
                                    * (float) (18.0 / 22.0),
                            volumeChartRect.bottom, gridPaint);

            // Subtracting the font ascent, which is negative, puts the top of the text one pixel
            // below the top edge of the time row.
            canvas.drawText("8:00", timeAxisRect.left + 1, timeAxisRect.top - paint.getFontMetricsInt().ascent + 1,
                    paint);
            paint.setTextAlign(Align.CENTER);
            canvas
                    .drawText(
                            "2:30",
                            timeAxisRect.left + timeAxisRect.width()
                                    * (float) (13.0 / 22.0),
                            timeAxisRect.top
                                    - paint.getFontMetricsInt().ascent + 1, paint);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText("15:30", timeAxisRect.right - 1, timeAxisRect.top - paint.getFontMetricsInt().ascent + 1,
                    paint);
        } else {
            canvas.drawText("6:00", timeAxisRect.left + 1, timeAxisRect.top - paint.getFontMetricsInt().ascent + 1,
                    paint);
            paint.setTextAlign(Align.CENTER);
            canvas
                    .drawText("18:00", timeAxisRect.left + timeAxisRect.width() * 0.5f,
                            timeAxisRect.top - paint.getFontMetricsInt().ascent + 1, paint);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText("6:00", timeAxisRect.right - 1, timeAxisRect.top - paint.getFontMetricsInt().ascent + 1,
                    paint);
        }

    }

    private synchronized void computePoints()  //价格计算线
    {
        if (minDataList == null)
        {
            statsDirty = false;
            return;
        }
        // With no points it returns with statsDirty left true, so it is tried again on
        // the next draw.
        if (pointCount < 1) {
            return;
        }

        // minValue holds the highest close, so y = top + 1 + (highest - close) * scale places the
        // highest price at the top and lower prices further down.
        double range = priceStats[0] - priceStats[2];
        double minValue = priceStats[0];
        int priceChartHeight = priceChartRect.height() - 2;
        int volumeChartHeight = volumeChartRect.height() - 2;

        int dataWidth = priceChartRect.width() - 2;
        int x = priceChartRect.left + 2;
        int y = priceChartRect.top + 1;
        int len = Math.max(maxPoints, pointCount);

        // The arrays are allocated only on the first computation, sized for the larger of
        // maxPoints and the current count.
        if (priceLinePoints == null)
        {
            priceLinePoints = new int[len][2];
            volumeLinePoints = new int[len][2];
        }

        // For example, with a highest close of 10.50, a lowest of 10.00 and a panel 202 px high,
        // scaleY = 200 / 0.5 = 400, so a close of 10.25 lands 100 px below the top.
        double scaleY = priceChartHeight / range;
        // The largest volume maps to the full bar height; computeRange ensures volumeStats[0] is
        // never zero.
        double scaleV = (double) volumeChartHeight / (double) volumeStats[0];

        if (0 == pointCount) {
            int ptY = (int) ((minValue - minDataList[0].getClose()) * scaleY) + y;
            priceLinePoints[0][0] = x;
            priceLinePoints[0][1] = ptY;
            int bottom = volumeChartRect.top - 1;
            volumeLinePoints[0][0] = x;
            volumeLinePoints[0][1] = bottom;
        } else {
            // Spreads maxPoints slots over the width: with 660 slots and 659 px of data width,
            // each candle advances 1 px.
            double xStep = (double) dataWidth / ((double) maxPoints - 1);
            for (int i = 0; i < pointCount; i++) {
                int ptX;
                // Secondary period 5 spaces candles eight times wider, matching the touch mapping
                // in updateSelection.
                if (TradeConfig.getSecondaryPeriod() == 5) {
                    ptX = (int) (((i - 0) * xStep * 8)) + x;
                } else {
                    ptX = (int) (((i - 0) * xStep)) + x;
                }
                int ptY = (int) ((minValue - minDataList[i].getClose()) * scaleY) + y;
                priceLinePoints[i][0] = ptX;
                priceLinePoints[i][1] = ptY;

                // volumes
                int vHeight = (int) (minDataList[i].getVolume() * scaleV);
                // Bars grow up from one pixel above the bottom of the volume panel; the largest
                // volume reaches about the top of the panel.
                int vTop = volumeChartRect.bottom - 1 - vHeight;
                volumeLinePoints[i][0] = ptX;
                volumeLinePoints[i][1] = vTop;
            }

        }

        statsDirty = false;
    }

    private void drawPriceLine(Canvas canvas)//价格线与成交量竖线
    {

        if (minDataList == null || priceLinePoints == null || pointCount == 0)
        {
            return;
        }

        int len = pointCount;
        int bottom = volumeChartRect.bottom;
        // A single candle has no segment to join, so a 2 px horizontal stub marks its close and
        // one yellow volume bar is drawn.
        if (len == 1)
        {
            gridPaint.setStrokeWidth(lineWidth);
            gridPaint.setColor(lineColor);
            try
            {
                canvas.drawLine(priceLinePoints[0][0], priceLinePoints[0][1], priceLinePoints[0][0] + 2,//画实线
                        priceLinePoints[0][1], gridPaint);
            } catch (Exception e)
            {
            }

            gridPaint.setStrokeWidth(1);

            gridPaint.setColor(0xFFFFFF00);
            try
            {
                canvas.drawLine(volumeLinePoints[0][0], volumeLinePoints[0][1], volumeLinePoints[0][0], bottom,
                        gridPaint);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // Each pass joins candle i to candle i + 1 with the price line and draws candle i's
            // volume bar from its top down to the panel bottom.
            for (int i = 0; i < len - 1; i++)
            {

                gridPaint.setStrokeWidth(lineWidth);
                gridPaint.setColor(lineColor);
                try
                {
                    canvas.drawLine(priceLinePoints[i][0], priceLinePoints[i][1], priceLinePoints[i + 1][0],//画实线
                            priceLinePoints[i + 1][1], gridPaint);
                } catch (Exception e)
                {
                }

                gridPaint.setStrokeWidth(1);//竖成交量
                gridPaint.setColor(0xFFCFB53B);
                try
                {
                    canvas.drawLine(volumeLinePoints[i][0], volumeLinePoints[i][1], volumeLinePoints[i][0], bottom,
                            gridPaint);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The stroke width is reset because gridPaint is reused by the grid and crosshair drawing.
        gridPaint.setStrokeWidth(1);
    }

    int lastWidth = 0;

    /**
     * Scans the filled candles for the highest and lowest close and the largest volume, stores
     * them as scale values and marks the points for recomputation. Does nothing without data.
     */
    public void computeRange()
    {
        try
        {
            if (minDataList == null || pointCount == 0)
            {
                return;
            }

            statsDirty = true;

            long maxValue = minDataList[0].getVolume();

            double maxPrice = minDataList[0].getClose();
            double minPrice = minDataList[0].getClose();
            for (int i = 0; i < pointCount; i++)
            {

                maxPrice = Math.max(maxPrice, minDataList[i].getClose());
                minPrice = Math.min(minPrice, minDataList[i].getClose());

                maxValue = Math.max(maxValue, minDataList[i].getVolume());
                long date = minDataList[i].getTime();

                String s1 = date % 100 < 10 ? "0" + date % 100 + "" : date % 100 + "";
                String s = date / 10000 + " " + date % 10000 / 100 + ":" + s1;

            }

            // A zero maximum volume is replaced by 2 so the volume scale in computePoints never
            // divides by zero.
            if (maxValue == 0)
                maxValue = 2;

            // A flat price series would give a zero range, so it is widened by priceInc each way:
            // closes all at 5.00 give scale values of 5.01, 5.00 and 4.99 (steps are 0.0001 for
            // chart type 2).
            double priceInc = 0.01;
            if (chartType == 2) {
                priceInc = 0.0001;
            }

            priceStats[0] = maxPrice;
            priceStats[1] = (maxPrice - minPrice) / 2 + minPrice;
            priceStats[2] = minPrice;
            // 处理最高价格和最低价格相等的情况
            if (priceStats[0] == priceStats[1] || priceStats[2] == priceStats[1])
            {
                priceStats[0] = priceStats[1] + priceInc;
                priceStats[2] = priceStats[1] - priceInc;
            }

            double step = ((double) maxValue / 2.0);
            volumeStats[0] = maxValue;
            volumeStats[1] = (long) step;
            volumeStats[2] = 0;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void drawAxisLabels(Canvas canvas)           //价格与成交量刻度
    {
        if (minDataList == null)
            return;

        int labelX = leftLabelRect.right - 1;
        int labelHeight = (int) paint.getTextSize();

        // Baselines start half a text height above the top of the label column, so after adding
        // the text size each label is centred on its tick; the ticks are half the column height
        // apart.
        int labelY = leftLabelRect.top - labelHeight / 2 - 1;

        double stepY = (double) (leftLabelRect.height()) / (axisTickCount - 1);
        for (int i = 0; i < axisTickCount; i++)
        {
            // The top label is pushed down and the bottom one up by the offset plus 5 px, so
            // neither spills past the panel.
            int offsetY = 0;
            if (i == 0) {
                offsetY = textOffset;
            } else if (i == axisTickCount - 1) {
                offsetY = textOffset * -1 - 5;
            } else
                offsetY = 0;

            paint.setColor(0xFFFA2B2B);
            paint.setTextAlign(Align.RIGHT);
            if(TradeConfig.enabled) {
                canvas.drawText(priceFormat.format((float) priceStats[i]), labelX, offsetY + labelY + paint.getTextSize()
                        + (int) (i * stepY), paint);
            }
            else {
                canvas.drawText(axisFormat.format((float) priceStats[i]), labelX, offsetY + labelY + paint.getTextSize()
                        + (int) (i * stepY), paint);
            }
        }

        // Volume labels are raw numbers: the maximum at the top of the volume column and half of
        // it at the middle.
        canvas.drawText(volumeStats[0] + "", labelX, volumeLabelRect.top + paint.getTextSize(), paint);
        canvas.drawText(volumeStats[1] + "", labelX, volumeLabelRect.top + volumeLabelRect.height() / 2 + paint
                .getTextSize() / 2f, paint);
        // Alignment is restored to left because paint is shared with the other drawing methods.
        paint.setTextAlign(Align.LEFT);

    }

    /**
     * Ignores null. Copies the list into minDataList, which is allocated only on the first call
     * with room for the larger of the list size and maxPoints; a later list longer than that array
     * makes arraycopy throw. It then recomputes the scale and requests a redraw.
     */
    public void setData(List<Candle> dataList)
    {
        if (dataList != null)
        {
            pointCount = dataList.size();

            if (minDataList == null)
            {
                minDataList = new Candle[Math.max(pointCount, maxPoints)];
            }

            System.out.println("m_MinData dataLen:" + pointCount);
            System.arraycopy(dataList.toArray(), 0, minDataList, 0, pointCount);

            computeRange();
            postRefresh();
        }
    }

    // 手机屏幕触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With data present, the touch is consumed and triggers a redraw whether it moved or hid
        // the crosshair; without data, it goes to View's own handling.
        if (updateSelection(event.getX(), event.getY()))
        {
            postRefresh();
            return true;
        } else
            return super.onTouchEvent(event);
    }

    DecimalFormat priceFormat = new DecimalFormat("0.00");
    DecimalFormat defaultFormat = new DecimalFormat("0.00");
    private DecimalFormat valueFormat;
    private DecimalFormat axisFormat;
    private int themeMode;// 主题ID
    private int rowHeight;// 文字行高
    private int chartType = 1;
    // 当触摸屏幕上的某一点时
    private boolean updateSelection(float x, float y)
    {
        if (minDataList == null || pointCount == 0)
        {
            return false;
        }

        // A touch outside the price panel hides the crosshair but still counts as handled.
        if (!priceChartRect.contains((int) x, (int) y))
        {
            showCrosshair = false;
        } else
        {
            int totalCount = pointCount;
            int dataX = priceChartRect.left;
            float dataW = priceChartRect.width();
            // Touch position maps to an index using maxPoints slots, the same spacing as the
            // plotted points; period 5 spaces them eight times wider.
            float hStep = dataW / (float) (maxPoints);
            if (TradeConfig.getSecondaryPeriod() == 5) {
                hStep = hStep * 8;
            }
            // For example, 660 px wide with 660 slots gives 1 px per slot; a touch 100.4 px from
            // the left selects index 100, or 49 if only 50 candles exist.
            selectedIndex = (int) ((x - dataX) / hStep);
            if (selectedIndex >= totalCount - 1)
            {
                selectedIndex = totalCount - 1;
            }
            // The crosshair snaps to the slot's x rather than to the raw touch position.
            crosshairX = dataX + selectedIndex * hStep;

            showCrosshair = true;
        }

        return true;
    }

    /**
     * Stores the flag and clears layoutDirty so the next draw lays out the rectangles again.
     */
    public void setViewLand(boolean isLand) {
        this.isLandscape = isLand;
        layoutDirty = false;
    }
}
