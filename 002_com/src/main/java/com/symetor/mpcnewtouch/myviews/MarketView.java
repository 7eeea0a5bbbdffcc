/*
 * Shows one quoted pair as a live quote panel plus a candle chart, and turns raw trading rows into
 * the candles that chart draws. setHistoryData and setMinuteData store row lists. The build
 * methods group those rows into candles, and drawKlines adds 5, 10 and 20-step moving averages
 * before handing them to klineChart. refreshQuote fills the price views from the current QuoteInfo
 * and keeps the last buy and sell prices, so it can colour the next tick by direction. One
 * instance is shared through getInstance, and init must run first, because every view and the
 * chart are looked up from the layout it inflates.
 */
package com.symetor.mpcnewtouch.myviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.adapter.MainTabAdapter;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.bean.TradingData;
import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.fragment.OptionDialogFragment;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.myviews.render.MaCalculator;
import com.symetor.mpcnewtouch.util.CandleBuilder;
import com.symetor.mpcnewtouch.util.DoubleUtil;
import com.symetor.mpcnewtouch.util.LanguageStore;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.view.navigate.FixedIndicatorView;
import com.symetor.mpcnewtouch.view.navigate.IndicatorStyleBuilder;
import com.symetor.mpcnewtouch.view.navigate.NavigateTabs;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 行情图表视图
 */
public class MarketView implements ItemSelectListener {

    /**
     * Layout inflated in init; setupViews, initTabs and refreshQuote all look up their views
     * through it, so none of them can run before init.
     */
    private View rootView;
    private Activity activity;
    private Context context;
    private MinChartwhmm minChart;
    private whKlineChartmm klineChart;
    private FixedIndicatorView indicatorBar;

    private LinearLayout detailLayout;
    private LinearLayout minuteLayout;
    private LinearLayout klineLayout;
    private TextView tvClose;
    private TextView tvChange;
    private TextView tvChangePercent;
    private TextView tvHoldingBuyCount;
    private TextView tvBuyPrice;
    private TextView tvHoldingSellCount;
    private TextView tvSellPrice;

    private TextView titleView;
    private ImageView starIcon;

    private String titleA;
    private String titleB;
    private String previousClose;
    private String currentDate;

    private int screenWidth;
    private int chartType = 7;
    private int themeMode;
    /**
     * Replaced in setupViews by the negative of (taller screen side / 7 + 2).
     */
    private int dialogOffset = -90;

    private long reserved = 0L;
    private long versionDate = 20250820L;

    private QuoteInfo quote;
    /**
     * Last buy price read from getStatus, shown in tvBuyPrice; -1 means no earlier tick has been
     * seen yet.
     */
    private double lastHoldingSell = -1.0;
    /**
     * Last sell price read from getUnit, shown in tvSellPrice; -1 means no earlier tick has been
     * seen yet.
     */
    private double lastHoldingBuy = -1.0;

    /**
     * Chart price format, picked per pair in bindQuote and passed to klineChart by drawKlines;
     * priceFormat below stays at four decimals for the quote text.
     */
    private DecimalFormat priceFormatA = new DecimalFormat("0.0000");
    private DecimalFormat priceFormat = new DecimalFormat("0.0000");

    private List<String> minuteTabs = new ArrayList<>();
    private List<String> klineTabs = new ArrayList<>();

    /**
     * Day candles built by buildDayKlines; the week and month builders regroup this list, so it
     * must be filled first.
     */
    private List<Candle> dayKlineListData = null;
    protected List<TradingData> tradingDataList = null;
    protected List<TradingData> historyData = null;
    /**
     * Intraday rows from setMinuteData; the first row also supplies previousClose and currentDate.
     */
    protected ArrayList<TradingData> minuteData = null;
    /**
     * Five-row candles from buildMinuteKlines, cleared and rebuilt on each call.
     */
    protected ArrayList<Candle> minKlineListData = new ArrayList<>();

    private String currentCode = null;
    private int lastIndex = -1;

    private MainTabAdapter indicatorAdapter;
    private OptionDialogFragment indicatorSelector;
    private LineTypeAdapter lineTypeAdapter;
    private ListView lineTypeList;
    private AlertDialog lineTypeDialog;
    private View lineTypeView;

    /**
     * Moving-average helper used by drawKlines for each candle.
     */
    MaCalculator procDataTool = new MaCalculator();

    /**
     * Single shared instance, so its views and data lists outlive any one screen that calls init.
     */
    private static MarketView instance;
    /**
     * Reassigned on every setupViews, so only the newest handler receives quote messages.
     */
    public static Handler uiHandler;
    public static ProgressDialog progressDialog;
    public static Timer timer;
    private static CopyOnWriteArrayList<Integer> pendingIndexes = new CopyOnWriteArrayList<>();
    /**
     * Chosen intraday period: the line-type dialog sets 4 to 7, and applyPeriod maps each of those
     * to a row step; the start value 9 hits applyPeriod's default case and builds nothing.
     */
    public static byte periodType = 9;
    public static AtomicInteger requestCounter = new AtomicInteger(1);

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MarketView getInstance() {
        if (instance == null) instance = new MarketView();
        return instance;
    }

    /**
     * Stores the host activity and both titles, inflates the layout and wires the views. The theme
     * value is read before the views are set up, so initTabs, which runs inside setupViews,
     * sees the current themeMode.
     */
    public View init(Activity act, Context ctx, String titleA, String titleB) {
        this.activity = act;
        this.context = ctx;
        this.titleA = titleA;
        this.titleB = titleB;
        // Inflated with no parent; the caller adds the returned view to its own hierarchy.
        rootView = View.inflate(act, R.layout.kline_whmm, null);
        SkinManager.getInstance(act);
        themeMode = SkinManager.getSkinValue("ForeignBuySellHF");
        setupViews();

        // Set after the views exist, on each init call.
        TradeConfig.setSecondaryPeriod(5);

        return rootView;
    }

    public ImageView getStarIcon() {
        return starIcon;
    }

    public void setupViews() {

        // Fresh lists on every setup, so any day candles built earlier are dropped.
        dayKlineListData = new ArrayList<Candle>();
        tradingDataList = new ArrayList<TradingData>();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Uses the longer side whatever the orientation. For example, 1080x2340 gives 2340, then
        // 2340/7 = 334, plus 2 = 336, so the offset is -336.
        int height = Math.max(metrics.heightPixels, screenWidth);
        dialogOffset = (height / 7 + 2) * -1;

        minChart = (MinChartwhmm) rootView.findViewById(R.id.minChartwhmm);
        minChart.setChartType(chartType);

        klineChart = (whKlineChartmm) rootView.findViewById(R.id.chartKline);
        titleView = (TextView) rootView.findViewById(R.id.title);
        starIcon = (ImageView) rootView.findViewById(R.id.iv_star);
        klineChart.setWid(screenWidth);
        klineChart.setListener(this);

        klineChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // The handler ignores messages whose obj is not a QuoteInfo; for a QuoteInfo it swaps in
        // the new quote and redraws the quote panel.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 收到新的行情对象时刷新报价
                if (msg.obj instanceof QuoteInfo) {
                    quote = (QuoteInfo) msg.obj;
                    refreshQuote();
                }
            }
        };

        detailLayout = (LinearLayout) rootView.findViewById(R.id.kline_numDetail);

        initTabs(currentCode);
    }

    /**
     * Chart models come first, then the chart price format is chosen from the "market/currency"
     * pair name. The pairJpyCny lookup is checked before pairList, and any pair found in neither
     * gets formatFourDp. refreshQuote then redraws the panel with the new quote.
     */
    public void bindQuote(QuoteInfo quote) {
        this.quote = quote;
        whmmKlineChart.setModel(quote);
        whmmMinChart.setModel(quote);

        String pairName = quote.getMarket() + "/" + quote.getCurrency();
        if (TradeConfig.pairJpyCny.indexOf(pairName) > -1) {
            priceFormatA = TradeConfig.formatSixDp;
        } else if (TradeConfig.pairList.indexOf(pairName) > -1) {
            priceFormatA = TradeConfig.formatTwoDp;
        } else {
            priceFormatA = TradeConfig.formatFourDp;
        }
        refreshQuote();
    }

    /**
     * 设置日线数据
     */
    public void setHistoryData(List<TradingData> list) {
        // Null or empty input returns early and keeps whatever historyData held before.
        if(list == null || list.size() < 1) {
            Logger.info("initDayHistoryKlineData 无法初始化历史数据 ");
            return;
        }
        // Stores the caller's list itself, not a copy, so clearData later empties the caller's
        // list too.
        this.historyData = list;
        Logger.error("mDayKlineListData 日线数据 " + historyData.toString());
        buildDayKlines();
    }

    /**
     * 设置分时数据 ---- 生成5分钟K数据
     */
    public void setMinuteData(ArrayList<TradingData> currentQuoteList) {
        // Null or empty input returns early, so previousClose and currentDate keep their earlier
        // values.
        if(currentQuoteList == null || currentQuoteList.size() < 1) {
            Logger.info("initCurrentDayHistoryKlineData 无法初始化历史数据 ");
            return;
        }
        this.minuteData = currentQuoteList;
        // Becomes the baseline that refreshQuote measures change and percent change against.
        previousClose = minuteData.get(0).getAdjClose();
        currentDate = minuteData.get(0).getDate();
        klineChart.setCurdate(currentDate);
        Logger.error("mCurrentDayKlineListData 分时数据 " + minuteData.toString());
        buildMinuteKlines();
    }


    /**
     * 分时数据按每5条合成一根K线
     */
    private void buildMinuteKlines() {

        // Rows are grouped five at a time in order. With 12 rows, the candles cover rows 1-5, 6-10
        // and 11-12, and the last group closes early at row 12. The result stays in
        // minKlineListData; this method draws nothing.
        minKlineListData.clear();
        Candle minKlineData = null;
        for(int i = 1; i <= minuteData.size(); i ++) {

            // 分时数据
            TradingData tradingData = minuteData.get(i - 1);
            double adjClsoe = Double.parseDouble(tradingData.getAdjClose());
            String time = tradingData.getTime();
            // An empty time becomes "0", so Long.valueOf below gets a number. Colons are removed,
            // so "09:35" turns into 935.
            time = time.equals("") ? "0" : time;
            String tempDate = time.contains(":") ? time.replace(":", "") : time;

            // 新的一个5分钟数据
            if(i == 1 || i % 5 == 1) {
                minKlineData = new Candle();
                minKlineData.setOpen(adjClsoe);
                minKlineData.setHigh(adjClsoe);
                minKlineData.setLow(adjClsoe);
            }

            // 中间的数据
            if(i % 5 > 1 && i % 5 <= 4 && i < minuteData.size()) {
                minKlineData.setHigh(adjClsoe > minKlineData.getHigh() ? adjClsoe : minKlineData.getHigh());
                minKlineData.setLow(adjClsoe > minKlineData.getLow() ? minKlineData.getLow() : adjClsoe);
            }

            // 5分钟的数据 或者 最后一个
            if(i % 5 == 0 || i == minuteData.size()) {
                minKlineData.setClose(adjClsoe);
                minKlineData.setHigh(adjClsoe > minKlineData.getHigh() ? adjClsoe : minKlineData.getHigh());
                minKlineData.setLow(adjClsoe > minKlineData.getLow() ? minKlineData.getLow() : adjClsoe);
                minKlineData.setTime(Long.valueOf(tempDate));

                minKlineListData.add(minKlineData);
            }

        }
        Logger.error("mMinKlineListData 算好的分时数据 " + minKlineListData.toString());
    }


    /**
     * Gathers the stored candles for the code from the map's values in ascending key order, then
     * lets CandleBuilder.appendCandle combine them with queryCandles for the same code. Any
     * exception is printed and swallowed, so the caller gets whatever list was built up to that
     * point, which may be empty.
     */
    private List<Candle> getDayKLines(String code, int type) {
        List<Candle> dayKLineDatas = new ArrayList<>();
        try {
            ConcurrentNavigableMap<Long, Candle> candleMap = MarketDataManager.getInstance().dataSource.queryKlines("SGE", code, "" + type);
            if (candleMap != null && candleMap.size() > 0) {
                for (Candle candle : candleMap.values()) {
                    dayKLineDatas.add(candle);
                }
            }
            dayKLineDatas = CandleBuilder.appendCandle((byte) type, dayKLineDatas, MarketDataManager.getInstance().dataSource.queryCandles("SGE", code));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dayKLineDatas;
    }

    /**
     * Synchronized on the instance, so two builds cannot write averages into candles at the same
     * time. A null list leaves the chart as it was.
     */
    protected synchronized void drawKlines(List<Candle> puieList) {

        if(puieList != null) {
            int size = puieList.size();

            MinDataBuffer minDataBuffer = new MinDataBuffer();
            minDataBuffer.size = size;
            minDataBuffer.items = new Candle[size];
            // Copies the list into the buffer's array; the Candle objects themselves are shared,
            // so the averages set below also show up in the caller's list.
            System.arraycopy(puieList.toArray(), 0, minDataBuffer.items, 0, size);
            // 计算 5、10、20 周期均线
            int index = 0;
            for (Candle it : minDataBuffer.items) {
                // Each average is computed at the candle's own index over the whole array, with
                // window lengths 5, 10 and 20.
                it.ma5 = procDataTool.calculate(minDataBuffer.items, index, 5);
                it.ma10 = procDataTool.calculate(minDataBuffer.items, index, 10);
                it.ma20 = procDataTool.calculate(minDataBuffer.items, index, 20);
                // Prints the last nine candles: with size 50, indexes 41 to 49 pass the test.
                if (index > size - 10) {
                    System.out.println(index + ":" + it.getTime() + "|" + it.getClose());
                }
                index++;
            }
            // The buffer goes to the chart together with the price format chosen in bindQuote.
            klineChart.setKData(minDataBuffer, priceFormatA);
        }

    }

    /**
     * Merges runs of rows that share a date into one day candle. The first row of a run gives
     * open, the run's rows widen high and low, and the run's last row gives close. Date strings
     * lose their dashes to form a numeric time. For rows dated A, A, B: i=1 only widens A; at i=2
     * the date changes, so A is closed with row 1's close and volume 2 and added, and since i is
     * the last row, B is built whole from row 2 and added. That gives two candles.
     */
    private void buildDayKlines() {

        dayKlineListData.clear();
        klineChart.setDateflag(true);
        Candle dayKline = null;
        if(historyData != null && historyData.size() > 0) {
            for (int i = 0; i < historyData.size(); i ++) {

                if(i == 0) {
                    dayKline = new Candle();
                    dayKline.setOpen(Double.parseDouble(historyData.get(0).getOpen()));
                    dayKline.setHigh(Double.parseDouble(historyData.get(0).getHigh()));
                    dayKline.setLow(Double.parseDouble(historyData.get(0).getLow()));
                    dayKline.setTime(Long.valueOf(historyData.get(0).getDate().replace("-", "")));
                    // A single row is a whole candle on its own, so it is closed and added right
                    // away.
                    if(historyData.size() == 1) {
                        dayKline.setVolume(1L);
                        dayKline.setClose(Double.parseDouble(historyData.get(0).getClose()));
                        dayKlineListData.add(dayKline);
                    }
                }

                if (i > 0 && i < historyData.size()) {
                    if (historyData.get(i).getDate().equals(historyData.get(i - 1).getDate())) {
                        dayKline.setHigh(Double.parseDouble(historyData.get(i).getHigh()) > dayKline.getHigh() ? Double.parseDouble(historyData.get(i).getHigh()) : dayKline.getHigh());
                        dayKline.setLow(Double.parseDouble(historyData.get(i).getLow()) > dayKline.getLow() ? dayKline.getLow() : Double.parseDouble(historyData.get(i).getLow()));
                        if (i == historyData.size() - 1) {
                            dayKline.setClose(Double.parseDouble(historyData.get(i).getClose()));
                            dayKlineListData.add(dayKline);
                        }

                    } else {
                        // The volume field gets the index of the first row of the next date, not a
                        // traded amount.
                        dayKline.setVolume(i);
                        dayKline.setClose(Double.parseDouble(historyData.get(i - 1).getClose()));
                        dayKlineListData.add(dayKline);

                        // When a date change happens on the last row, that row is a one-row day
                        // and must be finished and added now, because the loop ends here.
                        if (i == historyData.size() - 1) {
                            dayKline = new Candle();
                            dayKline.setOpen(Double.parseDouble(historyData.get(i).getOpen()));
                            dayKline.setHigh(Double.parseDouble(historyData.get(i).getHigh()));
                            dayKline.setLow(Double.parseDouble(historyData.get(i).getLow()));
                            dayKline.setPreClose(Double.parseDouble(historyData.get(i - 1).getClose()));
                            dayKline.setClose(Double.parseDouble(historyData.get(i).getClose()));
                            dayKline.setTime(Long.valueOf(historyData.get(i).getDate().replace("-", "")));
                            dayKlineListData.add(dayKline);
                        } else {
                            dayKline = new Candle();
                            dayKline.setOpen(Double.parseDouble(historyData.get(i).getOpen()));
                            dayKline.setHigh(Double.parseDouble(historyData.get(i).getHigh()));
                            dayKline.setLow(Double.parseDouble(historyData.get(i).getLow()));
                            dayKline.setTime(Long.valueOf(historyData.get(i).getDate().replace("-", "")));
                            // Sets preClose from the previous row's adjusted close.
                            dayKline.setPreClose(Double.parseDouble(historyData.get(i - 1).getAdjClose()));
                        }
                    }
                }

            }

            drawKlines(dayKlineListData);
        }
    }

    /**
     * Groups day candles seven at a time by position, not by calendar week. With 16 day candles,
     * the groups are 1-7, 8-14 and 15-16. Each candle takes its time from the first day in its
     * group and its close from the last.
     */
    private void buildWeekKlines() {

        List<Candle> weekKlines = new ArrayList<>();
        klineChart.setDateflag(true);
        Candle dayKline = null;
        for(int i = 1; i <= dayKlineListData.size(); i ++) {

            if(i == 1 || i % 7 == 1) {
                dayKline = new Candle();
                dayKline.setOpen(dayKlineListData.get(i - 1).getOpen());
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow());
                dayKline.setTime(dayKlineListData.get(i - 1).getTime());
            }

            if(i % 7 > 1 && i % 7 <= 6 && i < dayKlineListData.size()) {
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh() > dayKline.getHigh() ? dayKlineListData.get(i - 1).getHigh() : dayKline.getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow() > dayKline.getLow() ? dayKline.getLow() : dayKlineListData.get(i - 1).getLow());
            }

            if(i % 7 == 0 || i == dayKlineListData.size()) {
                dayKline.setClose(dayKlineListData.get(i - 1).getClose());
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh() > dayKline.getHigh() ? dayKlineListData.get(i - 1).getHigh() : dayKline.getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow() > dayKline.getLow() ? dayKline.getLow() : dayKlineListData.get(i - 1).getLow());

                weekKlines.add(dayKline);
            }
        }

        drawKlines(weekKlines);
    }

    /**
     * Same grouping as buildWeekKlines, but thirty day candles at a time: 65 days give groups
     * 1-30, 31-60 and 61-65.
     */
    private void buildMonthKlines() {
        List<Candle> monthKlines = new ArrayList<>();
        klineChart.setDateflag(true);
        Candle dayKline = null;
        for(int i = 1; i <= dayKlineListData.size(); i ++) {

            if(i == 1 || i % 30 == 1) {
                dayKline = new Candle();
                dayKline.setOpen(dayKlineListData.get(i - 1).getOpen());
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow());
                dayKline.setTime(dayKlineListData.get(i - 1).getTime());
            }

            if(i % 30 > 1 && i % 30 <= 29 && i < dayKlineListData.size()) {
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh() > dayKline.getHigh() ? dayKlineListData.get(i - 1).getHigh() : dayKline.getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow() > dayKline.getLow() ? dayKline.getLow() : dayKlineListData.get(i - 1).getLow());
            }

            if(i % 30 == 0 || i == dayKlineListData.size()) {
                dayKline.setClose(dayKlineListData.get(i - 1).getClose());
                dayKline.setHigh(dayKlineListData.get(i - 1).getHigh() > dayKline.getHigh() ? dayKlineListData.get(i - 1).getHigh() : dayKline.getHigh());
                dayKline.setLow(dayKlineListData.get(i - 1).getLow() > dayKline.getLow() ? dayKline.getLow() : dayKlineListData.get(i - 1).getLow());

                monthKlines.add(dayKline);
            }
        }

        drawKlines(monthKlines);
    }


    /**
     * Only periodType 4 to 7 rebuild the chart, using 6, 12, 24 or 48 rows per candle with date
     * labels off; any other value leaves the chart untouched.
     */
    private void applyPeriod() {
        ArrayList<Candle> minKlineData = new ArrayList<Candle>();
        switch (periodType) {
            case 4:
                klineChart.setDateflag(false);
                buildKlinesByStep(6);
                break;
            case 5:
                klineChart.setDateflag(false);
                buildKlinesByStep(12);
                break;
            case 6:
                klineChart.setDateflag(false);
                buildKlinesByStep(24);
                break;
            case 7:
                klineChart.setDateflag(false);
                buildKlinesByStep(48);
                break;
            default:
                break;
        }
    }

    /**
     * 按照分钟步长将分时数据划分成K线
     */
    private void buildKlinesByStep(int step) {

        ArrayList<Candle> minKlineData = new ArrayList<Candle>();
        klineChart.release();
        Candle kline = null;
        if(minuteData != null && minuteData.size() > 0) {
            for(int i = 1; i <= minuteData.size(); i ++) {

                TradingData dayTradingLine = minuteData.get(i - 1);
                if(i == 1 || i % step == 1) {
                    kline = new Candle();
                    kline.setOpen(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));
                    kline.setHigh(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));
                    kline.setLow(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));
                    kline.setTime(Long.valueOf(dayTradingLine.getTime().replace(":", "")));
                }

                // Positions 2 to step-1 inside a group only widen high and low; position step and
                // the last row close the candle below.
                if(i % step > 1 && i % step <= step - 1 && i < minuteData.size()) {
                    kline.setHigh(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose())
                            > kline.getHigh() ? Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()) : kline.getHigh());
                    kline.setLow(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose())
                            > kline.getLow() ? kline.getLow() : Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));
                }

                if(i % step == 0 || i == minuteData.size()) {
                    kline.setClose(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));
                    kline.setHigh(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose())
                            > kline.getHigh() ? Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()) : kline.getHigh());
                    kline.setLow(Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose())
                            > kline.getLow() ? kline.getLow() : Double.parseDouble(dayTradingLine.getAdjClose().equals("") ? "0.0" : dayTradingLine.getAdjClose()));

                    minKlineData.add(kline);
                }

            }

            drawKlines(minKlineData);
        }
    }

    /**
     * 初始化底部指标栏、周期标签和指标选择框
     */
    public void initTabs(String tempCode) {

        minuteLayout = (LinearLayout) rootView.findViewById(R.id.ll_kline);
        klineLayout = (LinearLayout) rootView.findViewById(R.id.ll_minutekline);
        indicatorBar = (FixedIndicatorView) rootView.findViewById(R.id.tabmain_indicator_botton);
        // Theme 0 gives a white bar; any other theme value gives black.
        indicatorBar.setBackgroundColor(themeMode == 0 ? 0xFFFFFFFF : 0xFF000000);
        indicatorAdapter = new MainTabAdapter(activity);
        indicatorBar.setAdapter(indicatorAdapter);
        // The bar starts on item 1, and TradeConfig's pair index is set to the same value.
        indicatorBar.setCurrentItem(1);
        TradeConfig.setPairIndex(1);
        int color = Color.parseColor("#aaaaaa");
        indicatorBar.setOnTransitionListener(new IndicatorStyleBuilder().build(color, color));

        // klineTabs gets the five indicator names and minuteTabs the four period labels that the
        // line-type dialog lists.
        fillTabItems(klineTabs, 2);
        fillTabItems(minuteTabs, 1);
        indicatorSelector = new OptionDialogFragment();
        indicatorSelector.setTitle("指标");
        indicatorSelector.applyDialogStyle();
        // Picking indicator p moves the bar to item 2 + p, and only while the bar is visible.
        indicatorSelector.setItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String selectedVal) {
                if (indicatorBar.getVisibility() == View.VISIBLE) {
                    indicatorBar.setCurrentItem(2 + position);
                }
            }
        });
        // Item 0 shows the layout held in klineLayout; any other item shows the one held in
        // minuteLayout.
        indicatorBar.setOnItemSelectListener(new NavigateTabs.ClickListener() {
            @Override
            public void onItemSelected(View selectView, int position, int preposition) {
                if (position == 0) {
                    showMinute(klineLayout);
                } else {
                    showKline(minuteLayout);
                }
            }
        });

    }


    /**
     * Hides both layouts, then shows only the one passed in.
     */
    private void showKline(LinearLayout donchianIndicator) {
        klineLayout.setVisibility(View.GONE);
        minuteLayout.setVisibility(View.GONE);
        donchianIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves klineLayout visible and minuteLayout hidden before showing the layout passed in.
     */
    private void showMinute(LinearLayout minuteIndicator) {
        klineLayout.setVisibility(View.VISIBLE);
        minuteLayout.setVisibility(View.GONE);
        minuteIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Returns DoubleUtil.isGreater(value1, value2) as it is; setPriceColor relies on that result.
     */
    public static boolean isSameValue(double value1, double value2) {
        return DoubleUtil.isGreater(value1, value2);
    }

    /**
     * Red when isGreater holds for the two values; green in every other case, and that is applied
     * to all the views passed in.
     */
    public static void setPriceColor(double value1, double value2, TextView... view) {
        if (isSameValue(value1, value2)) {
            for (TextView item : view) {
                item.setTextColor(Color.parseColor("#e82e40"));
            }
        } else {
            for (TextView item : view) {
                item.setTextColor(Color.parseColor("#66CC33"));
            }
        }
    }


    /**
     * 刷新外汇的数据包括最新价、涨跌额、涨跌幅和买价卖价等。
     */
    public void refreshQuote() {

        // The views are looked up again on every refresh, straight from rootView.
        tvClose = (TextView) rootView.findViewById(R.id.new_close);
        tvChange = (TextView) rootView.findViewById(R.id.new_up_down);
        tvChangePercent = (TextView) rootView.findViewById(R.id.new_up_down_p);
        tvHoldingBuyCount = (TextView) rootView.findViewById(R.id.tv_khmrj);
        tvBuyPrice = (TextView) rootView.findViewById(R.id.tv_mrj);
        tvHoldingSellCount = (TextView) rootView.findViewById(R.id.tv_khmcj);
        tvSellPrice = (TextView) rootView.findViewById(R.id.tv_mcj);

        String pairName = quote.getMarket()+"/"+quote.getCurrency();
        double close = Double.parseDouble(quote.getExchange());
        // Holds the previous close and stays 0 when setMinuteData has not supplied one, so change
        // then equals the full price.
        double date = 0;
        if (previousClose!=null){
            date = Double.parseDouble(previousClose);
        }
        double change = close -date;
        // A zero baseline gives 0% instead of dividing by zero. Example: close 7.2 against 7.0
        // gives change 0.2 and ratio 0.028571..., which shows as "+2.8571%".
        double changePercent = date == 0 ? 0 : ( close-date)/date;

        if (quote != null) {
            // Language value 0 picks titleA; every other value picks titleB.
            if (LanguageStore.getLanguage(activity)==0) {
                titleView.setText(titleA);
            } else {
                titleView.setText(titleB);
            }

            tvClose.setText("" + quote.getExchange());
            tvChange.setText("" + priceFormat.format(change));
            setPriceColor(close, date, tvClose, tvChange, tvChangePercent);
            // Only a positive change gets the "+"; a negative value already carries its minus sign
            // from the format.
            if (DoubleUtil.isGreater(change, 0)) {
                tvChange.setText("+" + priceFormat.format(change));
                tvChangePercent.setText("+" + priceFormat.format(changePercent * 100) + "%");
            } else {
                tvChangePercent.setText(priceFormat.format(changePercent * 100) + "%");
            }

            tvBuyPrice.setText("" + priceFormat.format(Double.parseDouble(quote.getStatus())));
            tvSellPrice.setText("" + priceFormat.format(Double.parseDouble(quote.getUnit())));

            // The sign of getCategory wins first. Only when it is zero does the new buy price get
            // compared with the previous one. While lastHoldingSell is still -1 the red branch is
            // skipped, and a positive price is not below -1, so the first tick falls through to
            // the theme colour.
            if (Double.parseDouble(quote.getCategory()) > 0) {
                tvBuyPrice.setTextColor(Color.RED);
            } else if (Double.parseDouble(quote.getCategory()) < 0) {
                tvBuyPrice.setTextColor(Color.GREEN);
            } else if (lastHoldingSell != -1 && Double.parseDouble(quote.getStatus()) > lastHoldingSell) {
                //比较买入价的数字增减
                tvBuyPrice.setTextColor(Color.RED);
            } else if (Double.parseDouble(quote.getStatus()) < lastHoldingSell) {
                tvBuyPrice.setTextColor(Color.GREEN);
            } else {
                tvBuyPrice.setTextColor(themeMode == 0 ? 0xFF000000 : 0xFFFFFFFF);
            }
            // Saved after colouring, so the next refresh compares against this tick.
            lastHoldingSell = Double.parseDouble(quote.getStatus());
            // Same order of checks for the sell price, using the sign of getDate first and
            // lastHoldingBuy after that.
            if (Double.parseDouble(quote.getDate()) > 0) {
                tvSellPrice.setTextColor(Color.RED);
            } else if (Double.parseDouble(quote.getDate()) < 0) {
                tvSellPrice.setTextColor(Color.GREEN);
            } else if (lastHoldingBuy != -1 && Double.parseDouble(quote.getUnit()) > lastHoldingBuy) {
                //比较卖出价的数字增减
                tvSellPrice.setTextColor(Color.RED);
            } else if (Double.parseDouble(quote.getUnit()) < lastHoldingBuy) {
                tvSellPrice.setTextColor(Color.GREEN);
            } else {
                tvSellPrice.setTextColor(themeMode == 0 ? 0xFF000000 : 0xFFFFFFFF);
            }
            lastHoldingBuy = Double.parseDouble(quote.getUnit());
            if (themeMode == 0) {
                tvHoldingBuyCount.setTextColor(0xFF000000);
                tvHoldingSellCount.setTextColor(0xFF000000);
            } else {
                tvHoldingBuyCount.setTextColor(0xFFFFFFFF);
                tvHoldingSellCount.setTextColor(0xFFFFFFFF);
            }
            detailLayout.setBackgroundColor(themeMode == 0 ? 0xFFFFFFFF : 0xFF000000);
        }

        //订阅
        if (MarketViewManager.listener == null) {
            MarketViewManager.listener = new Listener() {
                @Override
                public void sendDataSubscribe(std.datatype.StkSub stkSub) {
                    if (stkSub != null && quote != null) {
                        refreshQuote();
                    }
                }
            };
        }
    }

    /**
     * The list is cleared and refilled: 1 adds the four period labels, 2 adds the five indicator
     * names, and any other value leaves it empty.
     */
    public void fillTabItems(List<String> tabs, int i) {
        if (!tabs.isEmpty()) {
            tabs.clear();
        }
        if(i == 1) {
            tabs.add("30分钟");
            tabs.add("60分钟");
            tabs.add("120分钟");
            tabs.add("240分钟");
        } else if(i == 2) {
            tabs.add("VOL");
            tabs.add("KDJ");
            tabs.add("MACD");
            tabs.add("RSI");
            tabs.add("BOLL");
        }
    }

    public void clearListener() {
        MarketViewManager.listener = null;
    }

    /**
     * This instance is klineChart's listener, and selections from the chart are received here and
     * ignored.
     */
    @Override
    public void onItemSelected(int position, String selectedVal) {
    }

    /**
     * A new view and adapter are built on each call. The rows come from minuteTabs, so the order
     * of rows decides which period each position selects.
     */
    public void showLineTypeDialog() {
        lineTypeView = View.inflate(activity, R.layout.more_line_type_dialog, null);

        lineTypeList = (ListView) lineTypeView.findViewById(R.id.lv_content);
        lineTypeAdapter = new LineTypeAdapter(this, minuteTabs);
        lineTypeList.setAdapter(lineTypeAdapter);
        lineTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表项依次对应 30、60、120、240 分钟周期
                periodType = (byte) (position + 4);
                lineTypeDialog.dismiss();
                applyPeriod();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(lineTypeView);
        lineTypeDialog = builder.create();
        // Must be requested before show, since window features cannot be changed once the dialog
        // is displayed.
        lineTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lineTypeDialog.setCanceledOnTouchOutside(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int dialogW = display.getWidth();
        int dialogH = display.getHeight();
        lineTypeDialog.getWindow().setGravity(Gravity.CENTER);
        // Sized to the full display, after create and before show.
        lineTypeDialog.getWindow().setLayout(dialogW,dialogH);
        lineTypeDialog.show();
    }

    /**
     * Empties the stored row lists in place, and those are the callers' own lists;
     * dayKlineListData and minKlineListData are left as they were.
     */
    public void clearData() {

        if(historyData != null) {
            historyData.clear();
        }
        if(minuteData != null) {
            minuteData.clear();
        }
    }

    /**
     * The rows of the minute-period dialog.
     */
    private static class LineTypeAdapter extends BaseAdapter {
        /**
         * Kept so getView can inflate rows with the outer view's context.
         */
        private final MarketView view;
        private final List<String> items;

        LineTypeAdapter(MarketView view, List<String> items) {
            this.view = view;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one; otherwise it inflates the
            // platform's one-line item, whose root is a TextView, so the cast holds.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) View.inflate(view.context, android.R.layout.simple_list_item_1, null);
            }
            textView.setText(items.get(position));
            return textView;
        }
    }
}
