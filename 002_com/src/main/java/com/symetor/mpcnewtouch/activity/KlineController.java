/*
 * Builds and drives a quote screen for one instrument: a K-line chart, a minute chart, a price
 * header, and tab and dialog controls for bar period and indicator. A caller first sets the quote
 * with setQuote and then calls init. init reads the theme, inflates the layout, fills the charts
 * from the market-data candle cache, and sends unsubscribe, subscribe, bar and quote requests over
 * the shared socket connection. Replies reach MessageHandler, which reloads candles from the cache
 * for the static period and redraws either the K-line or the minute chart. Period tabs and the
 * minute-period dialog write the static period and request bars, while the indicator dialog
 * changes the chart's indicator index; the static period, timer and request lists are shared by
 * every instance.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mpcnewtouch.adapter.MainTabAdapter;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.market.net.protocol.request.CodeRequest;
import com.symetor.mpcnewtouch.market.net.protocol.request.KlineRequest;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.myviews.MinChart;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.render.MaCalculator;
import com.symetor.mpcnewtouch.myviews.whKlineChart;
import com.symetor.mpcnewtouch.util.CandleBuilder;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.DoubleUtil;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.view.navigate.FixedIndicatorView;
import com.symetor.mpcnewtouch.view.navigate.IndicatorStyleBuilder;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.symetor.mpcnewtouch.view.navigate.NavigateTabs;

/**
 * Implements ItemSelectListener so the K-line chart can report selections back to this controller;
 * getInstance hands out one shared instance, and shownControllers holds every instance whose init
 * has run.
 */
public class KlineController implements ItemSelectListener {
    private static KlineController instance = null;
    public static AtomicInteger requestIdSeq = new AtomicInteger(1);
    /**
     * Built when the controller is constructed; Handler's no-argument constructor binds to the
     * Looper of the constructing thread, so the controller has to be created on a thread that has
     * one, normally the UI thread.
     */
    public Handler handler = new MessageHandler(this);
    private DataSnapshot quote;
    private whKlineChart klineChart;
    private MinChart minChart;
    private Context context;
    private View rootView;
    private TextView changeScreenView;
    private LinearLayout llMinuteKline;
    private LinearLayout llKline;
    private int chartType;
    private ItemListAdapter optionAdapter;
    private FixedIndicatorView indicatorView;
    private MainTabAdapter indicatorAdapter;
    private DecimalFormat priceFormat;
    public static ProgressDialog loadingDialog;
    private LinearLayout klineDetailLayout;
    private TextView tvMaxBuyPrice;
    private TextView tvMinBuyPrice;
    private TextView tvClose;
    private TextView tvChange;
    private TextView tvChangePercent;
    private TextView tvHigh;
    private TextView tvLow;
    private DisplayMetrics displayMetrics;
    private int screenHeight;
    private int screenWidth;
    private RelativeLayout klineTitleLayout;

    /**
     * Starting value only: init replaces it with a count derived from the screen size, and every
     * KlineRequest sends it unchanged.
     */
    private int barCount = -90;
    private String symbol;
    private ListView lineListView;
    private int selectedIndex;
    private String selectedCode;
    private String selectedItemName;
    private boolean selectionFlag;
    private int requestId;
    /**
     * Shared by all instances; requestQuote adds a request id here only after its send returns
     * without throwing.
     */
    private static CopyOnWriteArrayList<Integer> sentRequestIds = new CopyOnWriteArrayList();
    private long startTime = 0L;
    private long endTime = 20250820L;
    private String code = null;
    MaCalculator maCalculator = new MaCalculator();
    private AlertDialog lineTypeDialog;
    private AlertDialog indicatorDialog;
    /**
     * 0 selects the light look (white background, black text); any other value selects the dark
     * look.
     */
    private int themeMode = 0;//默认为0
    /**
     * -1 marks that no earlier best ask has been seen; updateQuoteHeader compares the new ask
     * against it to colour the high field, then stores the new ask.
     */
    private double lastHigh = -1;
    private double lastLow = -1;
    /**
     * Row labels for the two dialogs; the click listeners turn a row position straight into a
     * period or indicator index, so the order of these lists matters.
     */
    private List<String> klineTypes = new ArrayList<String>();
    private List<String> indicators = new ArrayList<String>();

    public static boolean isGreater(double d1, double d2) {
        return DoubleUtil.isGreater(d1, d2);
    }

    /**
     * Colours every given view red when old is greater than newVal according to DoubleUtil, and
     * green otherwise, so equal values also turn green. Example: old 1.25 and new 1.20 give red.
     */
    public static void setPriceColor(double old, double newVal, TextView... tvs) {
        if (isGreater(old, newVal)) {
            for (TextView tv : tvs) {
                tv.setTextColor(Color.parseColor("#e82e40"));
            }
        } else {
            for (TextView tv : tvs) {
                tv.setTextColor(Color.parseColor("#00cc00"));
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static KlineController getInstance() {
        if (instance == null) {
            instance = new KlineController();
        }
        return instance;
    }

    /**
     * The controllers whose charts were built (init ran on the UI thread), for the feed's bar
     * handler to tell when bars arrive.
     */
    private static final CopyOnWriteArrayList<KlineController> shownControllers = new CopyOnWriteArrayList<KlineController>();

    public static List<KlineController> shownControllers() {
        return shownControllers;
    }

    public static Timer refreshTimer;

    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Requires setQuote to have run first, because it reads quote.getInstId(), and the context
     * must be an Activity for the dialogs opened later. A second call re-inflates the layout and
     * resends every request, but addIfAbsent keeps the controller in shownControllers only once.
     */
    public void init(Context switchTo) {
        this.context = switchTo;
        shownControllers.addIfAbsent(this);
        // The theme has to be read before any view is coloured below, since each colour choice
        // tests themeMode.
        applyTheme();
        // Assigned to a static field, so a second init cancels the earlier Timer before
        // replacing the reference.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();

        // This one id is reused later by requestQuote for the quote request.
        requestId = RequestRegistry.nextRequestId();
        displayMetrics = switchTo.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // One bar per 7 pixels of the longer screen side, plus 2, negated. Example: a 1080 by 1920
        // screen gives 1920 / 7 = 274 by integer division, plus 2 is 276, so barCount becomes
        // -276.
        barCount = (Math.max(screenHeight, screenWidth) / 7 + 2) * -1;
        rootView = View.inflate(this.context, R.layout.waihuikline, null);
        rootView.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
        tvMaxBuyPrice = rootView.findViewById(R.id.tv_zgmrj);
        tvMinBuyPrice = rootView.findViewById(R.id.tv_zdmrj);
        tvMaxBuyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
        tvMinBuyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);

        selectedIndex = 0;
        // Every cache lookup and request below uses code, so it has to be set before any of them.
        code = quote.getInstId();
        minChart = (MinChart) rootView.findViewById(R.id.minChart);
        minChart.setChartType(this.chartType);
        klineChart = (whKlineChart) rootView.findViewById(R.id.chartKline);
        klineChart.setWid(screenWidth);
        klineChart.setListener(this);
        klineChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (changeScreenView == null) {
                    return;
                }
            }
        });
        // Loads from the cache with whatever value the static period holds at this moment, before
        // sendInitialRequests sets it to 9.
        klineData = loadKlineData(code, period);

        klineTitleLayout = rootView.findViewById(R.id.kline_title);
        klineDetailLayout = rootView.findViewById(R.id.kline_numDetail);
        // Also stores changeScreenView, which the layout listener above checks for null.
        hideChangeScreen();
        onKlineUpdated(klineData);
        onMinuteUpdated(klineData);
        // Runs before requestQuote, so the static period ends init at 20: sendInitialRequests
        // writes 9 and requestQuote then writes 20, which makes message 4 draw minute points.
        sendInitialRequests();

        requestQuote(code);
        // Comes last because it needs the inflated rootView and the quote.
        initIndicators(klineData, code);
    }

    /**
     * Shared by every instance and by the handler, tabs and dialog listener; whichever wrote last
     * decides which cached series is loaded when bars arrive. Values written in this class are 2
     * to 7 from the dialog, 9, 16 and 17 from the tabs, and 20 for the minute line.
     */
    public static byte period = (byte) 9;


    /**
     * Copies the cached candles for this code and period in ascending key order, then lets
     * CandleBuilder.appendCandle merge in the latest candle for the instrument. If anything
     * throws, the stack trace is printed and the list gathered so far is returned, for example the
     * cached candles without the latest one when appendCandle fails; with no cached series,
     * appendCandle receives an empty list.
     */
    private List<Candle> loadKlineData(String code, int period2) {
        List<Candle> datas = new ArrayList<>();
        try {
            ConcurrentNavigableMap<Long, Candle> candles = MarketDataManager.getInstance().candleCache.getCandles("SGE", code, period2 + "");
            if (candles != null && candles.size() > 0) {
                for (Candle c : candles.values()) {
                    datas.add(c);
                }
            }
            datas = CandleBuilder.appendCandle((byte) period2, datas, MarketDataManager.getInstance().candleCache.getLatestCandle("SGE", code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Synchronized on the controller, so two calls cannot run their loops at once. A null list
     * leaves the chart unchanged, and an empty one sets a buffer of size 0.
     */
    protected synchronized void setKlineData(List<Candle> lst) {
        if (lst != null) {
            MinDataBuffer dataBuffer = new MinDataBuffer();
            int count = lst.size();
            dataBuffer.size = count;
            dataBuffer.items = new Candle[count];
            // Copies references only, so the Candle objects stay shared with the list that was
            // passed in, and the moving averages below are written onto those same objects.
            System.arraycopy(lst.toArray(), 0, dataBuffer.items, 0, count);
            for (int i = 0; i < count; i++) {
                // Each bar gets its 5-, 10- and 20-bar averages, computed by MaCalculator at index
                // i over the whole array.
                dataBuffer.items[i].ma5 = maCalculator.movingAverage(dataBuffer.items, i, 5);
                dataBuffer.items[i].ma10 = maCalculator.movingAverage(dataBuffer.items, i, 10);
                dataBuffer.items[i].ma20 = maCalculator.movingAverage(dataBuffer.items, i, 20);
                // Logs only the last 9 bars: with count 100 the test holds for i from 91 to 99.
                if (i > (count - 10)) {
                    System.out.println(i + ":" + dataBuffer.items[i].getTime() + "|" + dataBuffer.items[i].getClose());
                }

            }
            // The formatter chosen by updateFormat travels with the data, so the chart prints
            // prices at the pair's precision.
            klineChart.setData(dataBuffer, df);
        }
    }

    /**
     * Clears the chart first, so bars of the previous period are not left on screen while the new
     * ones load; the reply is drawn later, when the handler receives message 3.
     */
    private void requestKlineData() {
        klineChart.clearData();
        MainActivity.defaultType = 2;
        try {
            // A failed send is only printed, and the chart then stays cleared.
            ConnectionManager.getInstance().getConnection().send(new KlineRequest(code, this.startTime, this.endTime, this.barCount, period, (byte) 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike requestKlineData, this keeps the current bars on screen. It sends endTime multiplied
     * by 10000 as the end bound, with the same start, count and period fields.
     */
    private void requestScaledKlineData() {
        MainActivity.defaultType = 2;
        try {
            long time = endTime * 10000L;
            ConnectionManager.getInstance().getConnection().send(new KlineRequest(code, startTime, time, barCount, period, (byte) 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the two chart containers, fills the header from the quote, then sets up the tab strip;
     * the label lists are filled before the tab listener is set, so a dialog opened from a tab
     * already has rows.
     */
    public void initIndicators(List<Candle> list, String code) {
        llKline = rootView.findViewById(R.id.ll_kline);
        llMinuteKline = rootView.findViewById(R.id.ll_minutekline);
        updateQuoteHeader(list);
        //指标
        indicatorView = (FixedIndicatorView) rootView.findViewById(R.id.tabmain_indicator_botton);
        //内部颜色处理
        indicatorView.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
        indicatorAdapter = new MainTabAdapter(context);
        indicatorView.setAdapter(indicatorAdapter);
        indicatorView.setCurrentItem(0);
        selectionFlag = false;
        int selectColor = Color.parseColor("#aaaaaa");
        indicatorView.setOnTransitionListener(new IndicatorStyleBuilder().build(Color.WHITE, selectColor));
        fillLabels(indicators, 2);
        fillLabels(klineTypes, 1);
        indicatorView.setOnItemSelectListener(new ScrollListener(this, code));
    }

    /**
     * Hides both containers and then shows the given one; passing llKline leaves only the K-line
     * visible.
     */
    private void showKlineOnly(LinearLayout value) {
        llMinuteKline.setVisibility(View.GONE);
        llKline.setVisibility(View.GONE);
        value.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the minute container, hides the K-line, then shows the given one; tab 0 passes
     * llMinuteKline itself.
     */
    private void showMinuteWith(LinearLayout value) {
        llMinuteKline.setVisibility(View.VISIBLE);
        llKline.setVisibility(View.GONE);
        value.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the header views again on each call, so they stay bound to the current rootView.
     * Close, change and percent turn red when the price is above the open, green below it, and
     * take the theme's text colour when the two are equal.
     */
    public void updateQuoteHeader(List<Candle> list) {
        TextView klineName = rootView.findViewById(R.id.kline_name);
        klineName.setTextColor(Color.WHITE);
        tvClose = rootView.findViewById(R.id.new_close);
        tvChange = rootView.findViewById(R.id.new_up_down);
        tvChangePercent = rootView.findViewById(R.id.new_up_down_p);

        tvHigh = rootView.findViewById(R.id.new_high);
        tvLow = rootView.findViewById(R.id.new_low);

        String instName = quote.getName();
        double last = quote.getPrice();
        quote.getLastClose();
        double change = quote.getHighLimit(); //涨跌
        if (quote != null) {
            // The decimal pattern comes from the quote's scale through TradeConfig.zeroPad.
            priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(quote.getScale()));

            klineName.setText(instName + "(" + code + ")");
            tvClose.setText(priceFormat.format(quote.getPrice()) + "");
            tvChange.setText(priceFormat.format(change) + "");
            if (last > quote.getOpen()) {
                tvClose.setTextColor(Color.RED);
                tvChange.setTextColor(Color.RED);
                tvChangePercent.setTextColor(Color.RED);
            } else if (last < quote.getOpen()) {
                tvClose.setTextColor(Color.GREEN);
                tvChange.setTextColor(Color.GREEN);
                tvChangePercent.setTextColor(Color.GREEN);
            } else {
                tvClose.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                tvChange.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                tvChangePercent.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            }

            // change is read from getHighLimit and the percent from getChangePercent. When change is
            // zero or negative the percent is negated and no "+" is added.
            if (DoubleUtil.isGreater(change, 0)) {
                tvChange.setText("+" + priceFormat.format(change) + "");
                tvChangePercent.setText("+" + priceFormat.format(quote.getChangePercent()) + "%");
            } else {
                double ret = quote.getChangePercent() * -1;
                tvChangePercent.setText(priceFormat.format(ret) + "%");
            }
            // The high field shows the best ask: red when it rose since the last call, green when
            // it fell, and neutral otherwise. Example: a last ask of 7.10 and a new one of 7.12
            // give red; on the first call lastHigh is -1, so a positive ask gets the neutral
            // colour.
            if (lastHigh != -1 && (quote.getAsk1() > lastHigh)) {
                tvHigh.setTextColor(Color.RED);
            } else if (quote.getAsk1() < lastHigh) {
                tvHigh.setTextColor(Color.GREEN);
            } else {
                tvHigh.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            }
            tvHigh.setText(priceFormat.format(quote.getAsk1()) + "");
            lastHigh = quote.getAsk1();
            // Same rule for the low field, using the best bid and lastLow.
            if (lastLow != -1 && (quote.getBid1() > lastLow)) {
                tvLow.setTextColor(Color.RED);
            } else if (quote.getBid1() < lastLow) {
                tvLow.setTextColor(Color.GREEN);
            } else {
                tvLow.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            }
            tvLow.setText(priceFormat.format(quote.getBid1()) + "");
            lastLow = quote.getBid1();
        }
        // Picks made in ForeignQuoteList reach this controller from now on, replacing any callback
        // another controller had set.
        ForeignQuoteList.callback = new ResultCallback(this);
    }

    /**
     * Clears the list and refills it. Type 1 gives six minute-period labels, type 2 gives five
     * indicator names, and any other type leaves the list empty; the row order is what the dialog
     * listeners map to period and indicator indices.
     */
    public void fillLabels(List<String> list, int addType) {
        if (!list.isEmpty()) {
            list.clear();
        }
        if (addType == 1) {
            list.add("5分钟");
            list.add("15分钟");
            list.add("30分钟");
            list.add("60分钟");
            list.add("120分钟");
            list.add("240分钟");
        } else if (addType == 2) {
            list.add("VOL");
            list.add("KDJ");
            list.add("MACD");
            list.add("RSI");
            list.add("BOLL");
        }
    }

    private void hideChangeScreen() {
        changeScreenView = (TextView) rootView.findViewById(R.id.change_screen);
        this.changeScreenView.setVisibility(View.GONE);
    }

    /**
     * Also chooses the price formatter, so the quote passed in must not be null.
     */
    public void setQuote(DataSnapshot quote) {
        this.quote = quote;
        updateFormat();
    }

    /**
     * The first list that contains the quote name wins: pairJpyCny gives six decimals, pairList
     * gives two, and anything else gives four.
     */
    public void updateFormat() {
        if (TradeConfig.pairJpyCny.indexOf(this.quote.getName()) > -1) {
            this.df = TradeConfig.formatSixDp;
        } else if (TradeConfig.pairList.indexOf(this.quote.getName()) > -1) {
            this.df = TradeConfig.formatTwoDp;
        } else {
            this.df = TradeConfig.formatFourDp;
        }
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public DataSnapshot getQuote() {
        return this.quote;
    }

    public DataSnapshot getSelectedItem() {
        return getQuote();
    }

    public DataSnapshot getCurrentProduct() {
        return getQuote();
    }

    public View getRootView() {
        return rootView;
    }

    List<Candle> klineData = new ArrayList<>();

    public void onKlineUpdated(List<Candle> candles) {
    }

    public void onMinuteUpdated(List<Candle> candles) {
    }

    /**
     * Sets the static period to 20 before sending, so later handler messages load the minute
     * series.
     */
    private void requestQuote(String code2) {
        try {
            period = (byte) 20;
            ConnectionManager.getInstance().getConnection().send(new CodeRequest(requestId, code2, 0L));
            sentRequestIds.add(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three sends share one try block, so a failure in an earlier send skips the sends after
     * it.
     */
    private void sendInitialRequests() {
        SocketClient client = ConnectionManager.getInstance().getConnection();
        byte[] exchangeId = {1};
        String[] instrumentIds = {code};
        try {
            period = (byte) 9;
            // unsubscribe every pending request before subscribing the current instrument
            int[] ids = new int[RequestRegistry.pendingRequestIds.size()];
            for (int i = 0; i < RequestRegistry.pendingRequestIds.size(); i++) {
                ids[i] = RequestRegistry.pendingRequestIds.get(i);
            }
            RequestRegistry.pendingRequestIds.clear();
            client.send(new UnsubscribeRequest((short) ids.length, ids));
            short[] fields = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x09, 0x13, 0x1D, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x30};
            // Subscribes under a fresh registry id; the count sent is the length of exchangeId,
            // which is 1, matching the single instrument.
            client.send(new SubscribeRequest(RequestRegistry.nextRequestId(), (short) exchangeId.length, instrumentIds, fields));
            // Initial bars for period 9, the value the static period was given above, using the
            // same barCount as the tab requests.
            client.send(new KlineRequest(instrumentIds[0], 0L, 20250820L, barCount, (byte) 9, (byte) 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int position, String item) {
        // Any chart selection opens the indicator dialog; position and item are not read.
        showIndicatorDialog();
    }

    private View lineDialogView;

    /**
     * Builds a new dialog from the minute-period labels on each call, sized to the full display
     * and closed by a touch outside it. The dialog is kept in lineTypeDialog so its click listener
     * can dismiss it.
     */
    public void showLineTypeDialog() {
        lineDialogView = View.inflate(this.context, R.layout.more_line_type_dialog, null);
        lineListView = (ListView) lineDialogView.findViewById(R.id.lv_content);
        optionAdapter = new ItemListAdapter(this, klineTypes);
        lineListView.setAdapter(optionAdapter);
        lineListView.setOnItemClickListener(new LineTypeClickListener(this));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(lineDialogView);
        lineTypeDialog = dialogBuilder.create();
        lineTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lineTypeDialog.setCanceledOnTouchOutside(true);
        // Casts the context to Activity, so the context given to init has to be one.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        lineTypeDialog.getWindow().setGravity(Gravity.CENTER);
        lineTypeDialog.getWindow().setLayout(width, height);
        lineTypeDialog.show();
    }

    public void setSelectedCode(String code) {
        selectedCode = code;
    }

    public String getSelectedCode() {
        return this.selectedCode;
    }

    /**
     * Only secondary periods 3 and 5 read a skin value; any other value leaves themeMode as it
     * was.
     */
    public void applyTheme() {
        switch (TradeConfig.getSecondaryPeriod()) {
            case 3:
                SkinManager.getInstance(context);
                themeMode = SkinManager.getSkinValue("AccForeignBuySell");
                break;
            case 5:
                SkinManager.getInstance(context);
                themeMode = SkinManager.getSkinValue("ForeignBuySellHF");
                break;
            default:
                break;
        }
    }

    public boolean isSelected() {
        return selectionFlag;
    }

    /**
     * Built the same way as showLineTypeDialog, but with the indicator labels, its own title, and
     * indicatorDialog as the kept reference.
     */
    public void showIndicatorDialog() {
        lineDialogView = View.inflate(this.context, R.layout.more_line_type_dialog, null);
        lineListView = (ListView) lineDialogView.findViewById(R.id.lv_content);
        ((TextView) lineDialogView.findViewById(R.id.title)).setText("指标");
        optionAdapter = new ItemListAdapter(this, indicators);
        lineListView.setAdapter(optionAdapter);
        lineListView.setOnItemClickListener(new IndicatorClickListener(this));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(lineDialogView);
        indicatorDialog = dialogBuilder.create();
        indicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        indicatorDialog.setCanceledOnTouchOutside(true);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        indicatorDialog.getWindow().setGravity(Gravity.CENTER);
        indicatorDialog.getWindow().setLayout(width, height);
        indicatorDialog.show();
    }

    /**
     * 3: bars arrived, redraw the K-line of the current period; 4: today's minute points arrived.
     */
    private static class MessageHandler extends Handler {
        private final KlineController controller;

        MessageHandler(KlineController controller) {
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            // Both cases read the static period when the message is handled, not when it was sent.
            switch (msg.what) {
                case 3:
                    // Reloads the whole series from the cache and rebuilds the chart buffer with
                    // fresh moving averages.
                    controller.setKlineData(controller.loadKlineData(controller.code, period));
                    break;
                case 4:
                    // Message 4 draws the minute chart only while period is 20, the minute tab's
                    // value; any other period gets the same reload as message 3.
                    if (period == 20) {
                        controller.showMinutePoints();
                    } else {
                        controller.setKlineData(controller.loadKlineData(controller.code, period));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always reads the series stored under "20", whatever the current period; a missing or empty
     * map leaves the minute chart as it was.
     */
    private void showMinutePoints() {
        ConcurrentNavigableMap<Long, Candle> map = MarketDataManager.getInstance().candleCache.getMinuteMap("SGE", code, "20");
        if (map != null && map.size() > 0) {
            minChart.setData(new ArrayList<Candle>(map.values()));
        }
    }

    /**
     * Tabs: 0 minute line, 1 day, 2 week, 3 month, 4 the minute-period dialog.
     */
    private static class ScrollListener implements NavigateTabs.ClickListener {
        private final KlineController controller;
        private final String code;

        ScrollListener(KlineController controller, String code) {
            this.controller = controller;
            this.code = code;
        }

        @Override
        public void onItemSelected(View view, int position, int lastPosition) {
            // Each period tab resets the minute tab label and writes the static period before
            // requesting, because requestKlineData sends whatever the static period holds.
            switch (position) {
                case 0:
                    controller.indicatorAdapter.setMinuteTabName("分钟");
                    period = 20;
                    // The minute line is drawn from cached points at once; this tab sends no
                    // request.
                    controller.showMinuteWith(controller.llMinuteKline);
                    controller.showMinutePoints();
                    break;
                case 1:
                    controller.indicatorAdapter.setMinuteTabName("分钟");
                    period = 9;
                    controller.requestKlineData();
                    controller.showKlineOnly(controller.llKline);
                    break;
                case 2:
                    controller.indicatorAdapter.setMinuteTabName("分钟");
                    period = 16;
                    controller.requestKlineData();
                    controller.showKlineOnly(controller.llKline);
                    break;
                case 3:
                    controller.indicatorAdapter.setMinuteTabName("分钟");
                    period = 17;
                    controller.requestKlineData();
                    controller.showKlineOnly(controller.llKline);
                    break;
                case 4:
                    controller.showLineTypeDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The rows of the period and indicator dialogs.
     */
    private static class ItemListAdapter extends BaseAdapter {
        private final KlineController controller;
        private final List<String> items;

        ItemListAdapter(KlineController controller, List<String> items) {
            this.controller = controller;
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
            // Reuses a recycled row when one is passed in; simple_list_item_1 has a TextView as
            // its root, so the cast holds in both cases.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) LayoutInflater.from(controller.context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            textView.setText(items.get(position));
            return textView;
        }
    }

    /**
     * A minute period chosen in the dialog: rows 0 to 5 are periods 2 to 7 (5 to 240 minutes).
     */
    private static class LineTypeClickListener implements AdapterView.OnItemClickListener {
        private final KlineController controller;

        LineTypeClickListener(KlineController controller) {
            this.controller = controller;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first; lineTypeDialog holds the dialog built most recently, which is the
            // one this listener belongs to.
            controller.lineTypeDialog.dismiss();
            // Row to period: row 0 (5分钟) gives 2 and row 5 (240分钟) gives 7.
            period = (byte) (position + 2);
            // The minute tab takes the chosen row's text as its label.
            controller.indicatorAdapter.setMinuteTabName(controller.klineTypes.get(position));
            controller.requestScaledKlineData();
            controller.showKlineOnly(controller.llKline);
        }
    }

    private static class IndicatorClickListener implements AdapterView.OnItemClickListener {
        private final KlineController controller;

        IndicatorClickListener(KlineController controller) {
            this.controller = controller;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            controller.indicatorDialog.dismiss();
            // Passes the row position straight to the chart, so rows 0 to 4 (VOL, KDJ, MACD, RSI,
            // BOLL) become indices 0 to 4.
            controller.klineChart.setZBIndex(position);
        }
    }

    /**
     * A row picked in the currency-pair list becomes this controller's quote.
     */
    private static class ResultCallback implements com.symetor.mpcnewtouch.listener.ResultCallback {
        private final KlineController controller;

        ResultCallback(KlineController controller) {
            this.controller = controller;
        }

        @Override
        public void onResult(DataSnapshot snapshot) {
            // Only swaps the quote, its formatter and the selected code; the charts are not
            // reloaded here.
            controller.setQuote(snapshot);
            controller.setSelectedCode(snapshot.getInstId());
        }
    }

    /**
     * The currency pair shown, as picked in the pair list.
     */
    public String getCurrencyPair() {
        // Null until a pick arrives through ResultCallback or setSelectedCode is called.
        return getSelectedCode();
    }

    public View getHeaderView() {
        return getRootView();
    }
}
