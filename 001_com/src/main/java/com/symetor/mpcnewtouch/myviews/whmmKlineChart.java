/*
 * Prepares a second candlestick-style chart view on BaseControl, built the same way as the other
 * chart: the constructor reads the skin mode, sets a density-based candle width, sizes text
 * metrics with the inherited paint and picks one price format from TradeConfig, then attaches a
 * GestureDetector that calls back into this view. Unlike that chart it keeps a volume rectangle, a
 * static QuoteInfo model shared across instances, and a single number format for prices. The
 * gesture callbacks come from GestureDetector.OnGestureListener.
 */
package com.symetor.mpcnewtouch.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;

/**
 * K线图
 */
public class whmmKlineChart extends BaseControl implements GestureDetector.OnGestureListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTE3");
    }

    private MinDataBuffer kData;
    private int visibleCount;
    private float oldDistance;

    /**
     * Opaque ARGB colors: the 0xff top byte is full alpha.
     */
    final int upColor = 0xff426f42;
    final int downColor = 0xff54ffff;
    final int flatColor = 0xfffa2b2b;
    /**
     * 黑色
     */
    final int blackColor = 0xff000000;
    /**
     * 白色
     */
    final int whiteColor = 0xffffffff;
    /**
     * 黄色
     */
    final int yellowColor = 0xffffff00;
    /**
     * 金色
     */
    final int goldColor = 0xffcfb53b;
    /**
     * 紫色
     */
    final int magentaColor = 0xffFF00FF;
    /**
     * 灰色
     */
    final int grayColor = 0xff777777;
    private int marginSize = 2;
    /**
     * zhibiao
     */
    private String indicatorName = "VOL";
    /**
     * 0.000 yields three decimals (2.5 as 2.500) and the next format's 0.00 yields two (2.5 as
     * 2.50), rounding half-even.
     */
    DecimalFormat threeDigitFormat = new DecimalFormat("0.000");
    DecimalFormat twoDigitFormat = new DecimalFormat("0.00");
    /**
     * 每行文本高度
     */
    private int textHeight = 0;
    /**
     * 画笔
     */
    private Paint paint9 = new Paint();
    /**
     * MA文本宽度
     */
    private int maTextWidth = 0;
    /**
     * 横竖屏标志
     */
    private boolean isLandscape = false;
    /**
     * 数据标志
     */
    public boolean isInit = false;
    /**
     * 价格文本宽度
     */
    int priceTextWidth = 0;
    /**
     * 一半字体大小
     */
    private int halfFontSize = 0;
    private Rect mainRect = new Rect();
    private Rect volumeRect = new Rect();
    private Rect indicatorRect = new Rect();
    private Rect timeRect = new Rect();
    private Rect legendRect = new Rect();
    private Rect priceRect = new Rect();
    private Rect closeRect = new Rect();
    private Rect bounds = new Rect();
    /**
     * 是否移动状态
     */
    public boolean isDragging = false;
    /**
     * 值数组个数
     */
    private int valueCount = 5;
    /**
     * 值数组
     */
    private double[] values = new double[valueCount];
    /**
     * 索引
     */
    private int cursorIndex = -1;
    /**
     * 蜡烛宽度
     */
    private int candleWidth = 7;
    private int startIndex = 0;
    /**
     * 屏幕状态
     */
    private int screenMode = 0;
    /**
     * x坐标
     */
    int selectedX = -1;
    /**
     * y坐标
     */
    int selectedY = -1;
    /**
     * 手势模式
     */
    int touchMode = 0;
    /**
     * 按下点
     */
    PointF downPoint = new PointF();
    PointF lastPoint = new PointF();
    /**
     * 缩放比例
     */
    float scale = 1;
    /**
     * 是否十字线
     */
    boolean isCrosshair = true;
    /**
     * 滚动偏移量
     */
    int scrollOffset = 0;
    /**
     * 是否长按
     */
    boolean isLongPressed = false;
    /**
     * 指标名称列表
     */
    private String[] indicatorNames = {"VOL", "KDJ", "MACD", "RSI", "BOLL"};
    /**
     * 指标索引（默认使用VOL）
     */
    private int indicatorIndex = 0;
    /**
     * 是否加载数据
     */
    private boolean isLoaded = false;
    /**
     * Assigned only by the constructor, from either the fixed four-decimal pattern or the
     * product's price pattern.
     */
    DecimalFormat priceFormat;
    /**
     * Holds the detector built with this view as its OnGestureListener.
     */
    GestureDetector gestureDetector;

    /**
     * Inflation constructor; TradeConfig's secondary period, and unless that period is 5 a current
     * product in KlineController, must be available before it runs.
     */
    public whmmKlineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenMode = SkinManager.loadSkin(context);
        // Pixel size of the medium chart font, as getDimension converts from the resource unit.
        float fontSize = getResources().getDimension(R.dimen.chart_medium_font_size);
        // Display scale factor, e.g. 3.0 on an xxhdpi screen, which gives the widest candle below.
        float density = context.getResources().getDisplayMetrics().density;

        // Candle width in pixels by density: 7 at 1.5 or below, 11 above 1.5 and below 2.0, 15
        // from 2.0 and below 3.0, and 19 at 3.0 and above.
        if (density > 1.5) {
            if (density >= 3.0f) {
                candleWidth = 19;
            } else if (density >= 2.0f) {
                candleWidth = 15;
            } else {
                candleWidth = 11;
            }
        }

        // Truncating cast: a 30 px font gives 15, a 25 px font 12.
        halfFontSize = (int) (fontSize / 2);
        // Text size is set first because priceTextWidth and maTextWidth below are measured with
        // this paint.
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        isInit = false;
        // Pixel width of the sample 10000.00, truncated; longer prices measure wider than it.
        priceTextWidth = (int) paint.measureText("10000.00");

        // Font size plus 20 px of spacing: an 18 px font gives 38.
        textHeight = (int) fontSize + 20;
        maTextWidth = (int) paint.measureText("MA20:") + 2;

        // Period 5 forces pattern 0.0000, e.g. 0.5 prints as 0.5000; otherwise the pattern comes
        // from the current product's code.
        if (TradeConfig.getSecondaryPeriod() == 5) {
            priceFormat = new DecimalFormat("0.0000");
        } else {
            // Fails with NullPointerException if getCurrentProduct returns null.
            priceFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(KlineController.getInstance().getCurrentProduct().getCode()));
        }

        // This listener-only constructor creates a Handler on the calling thread, so construction
        // must happen on a Looper thread such as the UI thread.
        gestureDetector = new GestureDetector(this);
    }

    public int getM_nKLineWidth() {
        return 0;
    }

    public void setWid(int nAverageWidth) {
    }

    private void resetState() {
    }

    public void drawContent(Canvas canvas) {
    }

    private void drawGrid(Canvas canvas) {
    }

    private void drawVolume(Canvas canvas) {
    }

    /**
     * Static, so one QuoteInfo is shared by every instance of this view and kept for as long as
     * the class is loaded; setModel is static for the same reason.
     */
    private static QuoteInfo model;

    public static void setModel(QuoteInfo info) {

    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("FloatMath")
    private float getSpacing(MotionEvent event) {
        return 0;
    }

    private boolean isPointInChart(float x, float y) {
        return false;
    }

    private void setItemPricePoint(int index) {
    }

    private void drawIndicator(Canvas canvas) {
    }

    private void drawMaLines(Canvas canvas) {
    }

    private void drawLegend(Canvas canvas) {
    }

    public void reloadData() {
    }

    public int getLineNum() {
        return 0;
    }

    public int getLineNum1() {
        return 0;
    }

    public int getLineWidth() {
        return 0;
    }

    public MinDataBuffer getKData() {
        return null;
    }

    public int getDataCount() {
        return 0;
    }

    public void setLandFalg(final boolean flag) {
    }

    public void setZBIndex(final int index) {
    }

    public void setViewLand(final boolean AutoLand) {
    }

    ItemSelectListener listener;

    public void setListener(final ItemSelectListener listener) {


    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Static nested, so it holds no reference to the chart; its state is just the two velocities
     * given to the constructor.
     */
    private static class FlingThread extends Thread {
        static {
            ELibrary.getLibrary().i1("MjY4NDM3MTE2");
        }

        float velocityX;
        float velocityY;

        public FlingThread(float velocityX, float velocityY) {
            this.velocityX = velocityX;
            this.velocityY = velocityY;
        }

        @Override
        public void run() {

        }
    }
}
