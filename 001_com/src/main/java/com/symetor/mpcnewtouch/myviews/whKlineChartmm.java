/*
 * Sets up a candlestick-style chart view on top of BaseControl. The constructor does all the
 * preparation shown: it reads the skin mode, picks a candle width from screen density, sets the
 * inherited paint's text size and measures sample strings with it to fix label widths and row
 * height, then chooses the price and volume number formats from TradeConfig. Last it creates a
 * GestureDetector that reports back to this view through the OnGestureListener callbacks. The
 * other fields hold colors, rectangles, indices, points and the five indicator names at their
 * starting values.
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
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.myviews.render.CandleIndicator;
import com.symetor.mpcnewtouch.myviews.render.LabelRenderer;
import com.symetor.mpcnewtouch.myviews.render.PeriodIndicator;
import com.symetor.mpcnewtouch.myviews.render.TimeAxisRenderer;
import com.symetor.mpcnewtouch.myviews.render.TrendRenderer;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;

/**
 * K线图
 */
public class whKlineChartmm extends BaseControl implements GestureDetector.OnGestureListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTE1");
    }

    private MinDataBuffer kData;
    private int visibleCount;
    private TrendRenderer trendRenderer;
    private CandleIndicator candleIndicator;
    private PeriodIndicator periodIndicator;
    private LabelRenderer labelRenderer;
    private TimeAxisRenderer timeAxisRenderer;
    private boolean dateFlag;
    private float oldDistance;

    /**
     * Colors are packed ARGB ints; the leading 0xff byte makes each one fully opaque.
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
    private String selectedIndicator = "VOL";
    /**
     * Pattern 0.000 always prints three decimals and at least one integer digit, so 2.5 becomes
     * 2.500 and 0.1234 becomes 0.123, using DecimalFormat's default half-even rounding.
     */
    DecimalFormat threeDigitFormat = new DecimalFormat("0.000");
    /**
     * This pattern and amountFormat's both give two decimals, e.g. 2.5 becomes 2.50.
     */
    DecimalFormat twoDigitFormat = new DecimalFormat("0.00");
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * 每行文本高度
     */
    private int textHeight = 0;
    /**
     * 画笔
     */
    private Paint paint8 = new Paint();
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
    public boolean hasData = false;
    /**
     * 价格文本宽度
     */
    int priceTextWidth = 0;
    /**
     * 一半字体大小
     */
    private int halfFontSize = 0;
    private Rect mainRect = new Rect();
    private Rect timeRect = new Rect();
    private Rect indicatorRect = new Rect();
    private Rect legendRect = new Rect();
    private Rect priceRect = new Rect();
    private Rect closeRect = new Rect();
    /**
     * 文本边框
     */
    private Rect bounds = new Rect();
    private Rect clipRect = new Rect();
    /**
     * 是否移动状态
     */
    public boolean isDragging = false;
    /**
     * 值组个数
     */
    private int valueCount = 5;
    /**
     * 值数组
     */
    private double[] values = new double[valueCount];
    /**
     * 游标索引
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
     * x坐标点
     */
    int selectedX = -1;
    /**
     * y坐标点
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
    /**
     * 最后点
     */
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
     * 当前日期
     */
    private String curDate;
    /**
     * 指标名称列表
     */
    private String[] indicatorNames = {"VOL", "KDJ", "MACD", "RSI", "BOLL"};
    /**
     * 指标索引
     */
    private int indicatorIndex = 0;
    /**
     * 是否加载数据
     */
    private boolean isLoaded = false;
    /**
     * Both are assigned only in the constructor, not by a field initializer, since their pattern
     * depends on TradeConfig at the time the view is built.
     */
    DecimalFormat priceFormat;
    DecimalFormat volumeFormat;
    /**
     * Created at the end of the constructor with this view as its listener.
     */
    GestureDetector gestureDetector;

    /**
     * TradeConfig and KlineController must already hold a period and a current product before this
     * view is inflated, since the format branch below reads them during construction.
     */
    public whKlineChartmm(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenMode = SkinManager.loadSkin(context);
        // getDimension returns the dimension already converted to pixels, as a float.
        float fontSize = getResources().getDimension(R.dimen.chart_medium_font_size);
        // Density is the display scale factor, e.g. 2.0 on an xhdpi screen, which the candle-width
        // steps below compare against.
        float density = context.getResources().getDisplayMetrics().density;

        // Candle width in pixels by screen density: 7 at 1.5 or below, 11 above 1.5 and below 2.0,
        // 15 from 2.0 and below 3.0, and 19 at 3.0 and above.
        if (density > 1.5) {
            if (density >= 3.0f) {
                candleWidth = 19;
            } else if (density >= 2.0f) {
                candleWidth = 15;
            } else {
                candleWidth = 11;
            }
        }

        // The int cast truncates, so a 25.5 px font gives 12.
        halfFontSize = (int) (fontSize / 2);
        // The text size is set before the measureText calls below, which would otherwise measure
        // with the paint's previous size.
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        hasData = false;
        // Width in pixels of an eight-character sample price, truncated; a longer price such as
        // 100000.00 measures wider than this value.
        priceTextWidth = (int) paint.measureText("10000.00");

        // Row height is the font size plus 20 px, so a 24 px font gives 44.
        textHeight = (int) fontSize + 20;
        // Width of the MA20: label plus 2 px.
        maTextWidth = (int) paint.measureText("MA20:") + 2;

        // A secondary period of 5 gives both formats four fixed decimals whatever the product, so
        // 1.23456 prints as 1.2346; any other period uses the current product's price pattern.
        if (TradeConfig.getSecondaryPeriod() == 5) {
            priceFormat = new DecimalFormat("0.0000");
            volumeFormat = new DecimalFormat("0.0000");
        } else {
            // getCurrentProduct must return a product here: getCode on null would throw
            // NullPointerException and abort construction. The volume format on the next line
            // reuses the same price pattern.
            priceFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(KlineController.getInstance().getCurrentProduct().getCode()));
            volumeFormat = new DecimalFormat(TradeConfig.getInstance().getPricePattern(KlineController.getInstance().getCurrentProduct().getCode()));
        }

        // The listener-only GestureDetector constructor builds its Handler on the calling thread,
        // so the view must be created on a thread with a Looper, such as the main thread.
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

    public void setKData(MinDataBuffer buffer, DecimalFormat df) {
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

    public void release() {
    }

    public void setLandFalg(final boolean flag) {
    }

    public void setZBIndex(final int index) {
    }

    public void setViewLand(final boolean AutoLand) {
    }

    public void stop() {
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

    public void setCurdate(String date) {
    }

    public String getCurdate() {
        return null;
    }

    public void setDateflag(boolean dateflag) {
    }

    public boolean getDateflag() {
        return false;
    }

    /**
     * Being a static nested class, the thread keeps no reference to the enclosing view; it only
     * stores the two fling velocities passed in.
     */
    private static class FlingThread extends Thread {
        static {
            ELibrary.getLibrary().i1("MjY4NDM3MTE0");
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
