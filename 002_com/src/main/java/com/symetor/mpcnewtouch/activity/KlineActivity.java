/*
 * Shows a quote header, a minute chart and a candlestick chart for the instrument code in the
 * launching intent. Candles are read from MarketDataManager's store and more are requested from
 * the server through ConnectionManager's socket. Requests come from onResume, the bottom tabs and
 * the period dialog. Each request shows a progress dialog with a 10-second timer that posts
 * HANDLER_TIMEOUT to the static messageHandler, which also takes the other message codes and
 * redraws a chart from the store. The chosen period sits in the static period field, which every
 * request and handler branch reads, and subscription ids collect in a static list that onDestroy
 * unsubscribes in one request.
 */
package com.symetor.mpcnewtouch.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mpcnewtouch.adapter.MainTabAdapter;
import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.market.net.protocol.request.KlineRequest;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.market.net.protocol.request.CodeRequest;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.fragment.OptionDialogFragment;
import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.myviews.KLineChart;
import com.symetor.mpcnewtouch.myviews.MinChart;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.render.MaCalculator;
import com.symetor.mpcnewtouch.util.CandleBuilder;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.DoubleUtil;
import com.symetor.mpcnewtouch.view.navigate.FixedIndicatorView;
import com.symetor.mpcnewtouch.view.navigate.NavigateTabs;
import com.symetor.mpcnewtouch.view.navigate.IndicatorStyleBuilder;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * k线图
 */
@SuppressLint("HandlerLeak")
public class KlineActivity extends KlineBase implements ItemSelectListener {
    private MinChart minChart;
    private KLineChart klineChart;
    private Context context;

    /**
     * Static, so it is shared by every instance of this screen, and each showLoading call replaces
     * it with a new dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static, and replaced by each showLoading call after the previous timer is cancelled.
     */
    public static Timer timeoutTimer;
    protected static final int HANDLER_MINUTE = 6,HANDLER_Today_Min1 = 4,HANDLER_TIMEOUT = 0, HANDLER_CLOSE = 5,HANDLER_SUCCESS = 3;//HANDLER_CLOSE用于关闭转动框
    /**
     * Created in onCreate on the UI thread, so the timer thread can post to it and the chart and
     * dialog work in handleMessage still runs on the UI thread.
     */
    public static Handler messageHandler;
    private FixedIndicatorView indicatorView;
    private MainTabAdapter indicatorAdapter;
    private OptionDialogFragment periodDialog, indicatorDialog;
    private TextView newCloseText, newUpDownText, newUpDownPctText, newOpenText, newHighText, upCloseText, newLowText;
    private RelativeLayout titleLayout;
    private LinearLayout numDetailLayout;
    private LinearLayout minuteLayout;
    private LinearLayout klineLayout;
    private TextView changeScreenView;
    private int screenWidth;
    private LayoutInflater inflater;
    private View rootView;// 缓存主View;
    /**
     * Static, so ids added by subscribeQuote and by every requestInitialData call build up across
     * instances until unsubscribeQuotes sends them all and clears the list.
     */
    private static CopyOnWriteArrayList<Integer> subscribeIds = new CopyOnWriteArrayList<>();
    /**
     * Period code read by every request method and every handler branch. The tabs, the period
     * dialog and requestInitialData each set it before sending, because the request reads it at
     * that moment.
     */
    public static byte period = 9;
    /**
     * Set to 1 on each tab or period change.
     */
    public static AtomicInteger pendingRefresh = new AtomicInteger(1);
    private String lastCode;
    /**
     * Comes from the "TYPE" extra; the value 2 makes priceFormat3 use three decimals.
     */
    private int chartType = 1;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");//普通价格显示
    private DecimalFormat priceFormat3 = new DecimalFormat("0.00");//普通价格显示

    private List<String> periodNames = new ArrayList<String>();
    private List<String> indicatorNames = new ArrayList<String>();
    /**
     * requestKline sends these unchanged, while requestKlineLong multiplies endTime by 10000
     * first.
     */
    private long startTime = 0, endTime = 20250820L;
    private String stockCode = null;
    /**
     * Negative value sent with every KlineRequest; onCreate replaces this default with one worked
     * out from the screen size.
     */
    private int rangeOffset = -90;
    MaCalculator chartCalculator = new MaCalculator();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        List<Integer> threadList = new ArrayList<Integer>();
        super.onCreate(savedInstanceState);
        context = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels; //获取屏幕宽度
        // Takes the longer screen side, divides by 7, adds 2 and negates. For example, a 1080x1920
        // screen gives 1920/7 = 274, then 276, so the value is -276.
        rangeOffset = (Math.max(dm.heightPixels, screenWidth) / 7 + 2) * -1;
        inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.kline,
                null);

        setContentView(rootView);
        // Stores the inflated root view in AppConfigHolder so it can be reached outside this
        // activity.
        AppConfigHolder.getInstance().setRootView(rootView);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            chartType = bundle.getInt("TYPE", 1);
        }

        if (chartType == 2) {
            priceFormat3 = new DecimalFormat("0.000");//普通价格显示
        }
        stockCode = this.getIntent().getStringExtra("CODE");

        minChart = (MinChart) rootView.findViewById(R.id.minChart);
        minChart.setChartType(chartType);

        klineChart = (KLineChart) rootView
                .findViewById(R.id.chartKline);
        // Passes the pixel width to the chart; the layout listener below applies it again after
        // every layout pass.
        klineChart.setWid(screenWidth);
        klineChart.setListener(KlineActivity.this);

        //当横竖屏切换时用于刷新
        klineChart.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        klineChart.setWid(screenWidth);
                    }
                });
        // Read from the store before any request is sent, so on a first visit it may hold only
        // what appendCandle builds from the snapshot. It seeds the header and view setup below.
        final List<Candle> list = loadKlineData(stockCode, period);

        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Reads the code from the intent again for each message, so every branch works on
                // the instrument this screen was opened for.
                String code = getIntent().getStringExtra("CODE");

                switch (msg.what) {
                    case HANDLER_TIMEOUT:

                        //超时显示网络连接错误
                        timeoutTimer.cancel();
                        progressDialog.dismiss();
                        Toast.makeText(KlineActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_SHORT).show();
                        break;

                    case HANDLER_SUCCESS:
                        // Reloads the store candles for the current period, with the snapshot
                        // candle appended, and redraws the candlestick chart.
                        List<Candle> candles = loadKlineData(code, period);
                        System.out.println("*******************HANDLER_SUCCESS");
                        showKlineData(candles);
                        break;

                    case HANDLER_CLOSE://关闭转动框
                        timeoutTimer.cancel();
                        progressDialog.dismiss();
                        break;
                    case HANDLER_MINUTE:
                        // Copies the store map for the current period without appending the
                        // snapshot candle; this branch has no null check on the map.
                        ConcurrentNavigableMap<Long, Candle> map = MarketDataManager.getInstance().store.getKlineMap("SGE", code, period + "");

                        List<Candle> list2 = new ArrayList<>();
                        for (Candle candle : map.values()) {
                            list2.add(candle);
                        }
                        System.out.println("*******************HANDLER_MINUTE");
                        showKlineData(list2);
                        break;
                    case HANDLER_Today_Min1:

                        // Compares the period's decimal text with "20", so this branch only runs
                        // while the minute tab (period 20) is active. It feeds the minute chart
                        // from the store's minute map.
                        if ("20".equals(period + "")) {

                            long start = System.currentTimeMillis();

                            ConcurrentNavigableMap<Long, Candle> priceMap = MarketDataManager.getInstance().store
                                    .getMinuteMap("SGE", code, "20");
                            List<Candle> priceList = new ArrayList<Candle>();

                            for (Candle candle : priceMap.values()) {
                                priceList.add(candle);
                            }
                            // The minute chart is replaced with whatever the store holds, even an
                            // empty list.
                            minChart.setData(priceList);

                            long last = System.currentTimeMillis();
                            if (priceList.size() > 0) {

                            }
                            long end = System.currentTimeMillis();
                            System.out.println("LLLLLLLLLLL---->" + (last - start) + "..." + (end - start));

                        } else if (period < 9) {
                            ConcurrentNavigableMap<Long, Candle> priceMap = MarketDataManager.getInstance().store
                                    .getKlineMap("SGE", code, period + "");
                            List<Candle> priceList = new ArrayList<Candle>();
                            if (priceMap != null) {
                                for (Candle candle : priceMap.values()) {
                                    priceList.add(candle);
                                }
                                System.out.println("*******************HANDLER_Today_Min1 <9:" + priceList.size() + "," + priceMap.size());
                                showKlineData(priceList);
                            }

                        }
                        break;
                }
                // Runs Handler's default handling after the switch, for every code.
                super.handleMessage(msg);
            }
        };

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.kline_title);
        numDetailLayout = (LinearLayout) rootView.findViewById(R.id.kline_numDetail);
        // Wires the rotate button; it must run after rootView is set, because it looks up the
        // button there.
        initScreenSwitch();

        // Both hooks have empty bodies in this class.
        onPriceDataUpdated(list);
        onIndicatorDataUpdated(list);
        initKlineView(list, stockCode);

        // Sends a CodeRequest and records its id so onDestroy can unsubscribe it.
        subscribeQuote(stockCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // KlineBase.onResume has already called sendQuoteRequest by this point. Each resume then
        // sends a fresh subscribe and period-9 kline request and adds one more id to subscribeIds.
        requestInitialData();
    }

    private List<Candle> loadKlineData(String code, int period) {

        List<Candle> list = new ArrayList<Candle>();
        try {
            // The store is keyed by the fixed market "SGE", the code and the period as text.
            // Values come out in ascending key order, which becomes the chart's left-to-right
            // order.
            ConcurrentNavigableMap<Long, Candle> map = MarketDataManager.getInstance().store.getKlineMap("SGE", code, period + "");
            if (map != null && map.size() > 0) {

                for (Candle candle : map.values()) {
                    list.add(candle);
                }
            }
            // Appends or merges the latest snapshot for the code. If anything throws before this
            // assignment, the caller gets the list copied so far, which may be empty.
            list = CandleBuilder.appendCandle((byte) period, list, MarketDataManager.getInstance().store.getSnapshot("SGE", code));

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Synchronized so two redraws on this instance cannot interleave while they write MA fields
     * and swap the chart buffer.
     */
    protected synchronized void showKlineData(List<Candle> list){
        MinDataBuffer buffer;
        if(list != null){
            buffer = new MinDataBuffer();
            int limits = list.size();
            buffer.size = limits;
            buffer.items = new Candle[limits];
            // The array holds the same Candle references as the list, so the ma5, ma10 and ma20
            // values below are written onto those objects.
            System.arraycopy(list.toArray(), 0, buffer.items, 0, limits);
            for(int i = 0; i < limits; i++) {
                // Each index gets three moving averages from chartCalculator, over windows of 5,
                // 10 and 20 ending at that index.
                buffer.items[i].ma5 = chartCalculator.calculateMa(buffer.items, i, 5);
                buffer.items[i].ma10 = chartCalculator.calculateMa(buffer.items, i, 10);
                buffer.items[i].ma20 = chartCalculator.calculateMa(buffer.items, i, 20);
                // Debug output for the last nine candles; for example, with 100 candles it covers
                // indexes 91 to 99.
                if (i > (limits-10) ) {
                    System.out.println(i + ":" + buffer.items[i].getTime() + "|" + buffer.items[i].getClose());
                }
            }
            // Hands the finished buffer to the candlestick chart. A null list leaves the chart
            // unchanged.
            klineChart.setData(buffer);
        }
    }
    //请求K线数据
    private void requestKline() {
        // Shows the spinner first, so the timeout timer runs even if the send throws.
        showLoading();
        MainActivity.defaultType = 2;
        try {
            String code = this.getIntent().getStringExtra("CODE");
            // Sends the current static period, so callers set period before calling this method.
            ConnectionManager.getInstance().getConnection().send(new KlineRequest(code, startTime, endTime, rangeOffset, period, (byte) 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //请求分钟K数据
    private void requestKlineLong() {
        showLoading();
        MainActivity.defaultType = 2;
        try {
            // Identical to requestKline except that endTime is multiplied by 10000 before sending;
            // the period dialog uses this version.
            long endTime2 = endTime*10000L;
            String code = this.getIntent().getStringExtra("CODE");
            ConnectionManager.getInstance().getConnection().send(new KlineRequest(code, startTime, endTime2, rangeOffset, period, (byte) 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeQuote(String code) {

        try {
            // The id is also stored in AppConfigHolder and in subscribeIds, so the later
            // unsubscribe covers it.
            int reqId = RequestRegistry.nextRequestId();
            AppConfigHolder.getInstance().setRequestId(reqId);
            ConnectionManager.getInstance().getConnection().send(new CodeRequest(reqId, code, 0L));
            subscribeIds.add(reqId);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.candle, menu);
        return true;
    }


    public void onPriceDataUpdated(List<Candle> list) {

    }

    public void onIndicatorDataUpdated(List<Candle> list) {

    }

    /**
     * Binds the header, fills the option lists and wires the bottom tabs and both option dialogs.
     * Since fillOptions appends, calling this more than once would duplicate the dialog entries.
     */
    public void initKlineView(List<Candle> list, final String code) {
        klineLayout = (LinearLayout) rootView.findViewById(R.id.ll_kline);
        minuteLayout = (LinearLayout) rootView.findViewById(R.id.ll_minutekline);
        bindQuoteHeader(list);
        indicatorView = (FixedIndicatorView) rootView.findViewById(R.id.tabmain_indicator_botton);
        indicatorAdapter = new MainTabAdapter(KlineActivity.this);
        indicatorView.setAdapter(indicatorAdapter);
        // Starts on tab 1, which matches the period 9 that onResume requests.
        indicatorView.setCurrentItem(1);
        int selectColor = Color.parseColor("#aaaaaa");
        indicatorView.setOnTransitionListener(new IndicatorStyleBuilder().build(Color.WHITE, selectColor));
        // Type 2 gives the five indicator names and type 1 gives the six period names; their order
        // must match the index switches in the dialog listeners.
        fillOptions(indicatorNames, 2);
        // 分钟K线选择布局
        fillOptions(periodNames, 1);
        periodDialog = new OptionDialogFragment();
        periodDialog.setTitle("K线周期");
        periodDialog.applyDialogStyle();
        periodDialog.setItemSelectListener(new ItemSelectListener() {

            @Override
            public void onItemSelected(int selectedIndex, String value) {
                // Maps dialog index 0 to 5 onto period codes 2 to 7, in the order of periodNames.
                // An index outside that range keeps the previous period.
                switch (selectedIndex) {
                    case 0:
                        period = 2;
                        break;
                    case 1:
                        period = 3;
                        break;
                    case 2:
                        period = 4;
                        break;
                    case 3:
                        period = 5;
                        break;
                    case 4:
                        period = 6;
                        break;
                    case 5:
                        period = 7;
                        break;
                }
                showChartLayout(klineLayout);
                indicatorAdapter.setMinuteTabName(value);
                pendingRefresh.set(1);
                if (!code.equals(lastCode)) {
                    lastCode = code;
                }
                // Sends the request only after the new period is stored, because requestKlineLong
                // reads the static field.
                requestKlineLong();
            }
        });
        indicatorDialog = new OptionDialogFragment();
        indicatorDialog.setTitle("指标");
        indicatorDialog.applyDialogStyle();
        indicatorDialog.setItemSelectListener(new ItemSelectListener() {

            @Override
            public void onItemSelected(int selectedIndex, String value) {
                // The indicator's list index goes straight to the chart, so indicatorNames order
                // decides which indicator each index selects.
                klineChart.setZBIndex(selectedIndex);
            }
        });
        indicatorView.setOnItemSelectListener(new NavigateTabs.ClickListener() {

            @Override
            public void onItemSelected(View clickItemView, int currentPosition,
                                       int previousPosition) {
                switch (currentPosition) {
                    // Minute tab: sets period 20 and shows the minute layout, then draws whatever
                    // the store already has. No request is sent, and an empty or missing map
                    // leaves the minute chart as it was.
                    case 0:
                        indicatorAdapter.setMinuteTabName("分钟");
                        period = 20;
                        showMinuteLayout(minuteLayout);
                        pendingRefresh.set(1);

                        ConcurrentNavigableMap<Long, Candle> map = MarketDataManager.getInstance().store
                                .getMinuteMap("SGE", code, "20");
                        List<Candle> priceList = new ArrayList<Candle>();
                        if(map != null){
                            for (Candle candle : map.values()) {
                                priceList.add(candle);
                            }
                            if(priceList.size() > 0)
                                minChart.setData(priceList);
                        }
                        break;

                    // Tabs 1 to 3 set period codes 9, 16 and 17 in that order before requesting,
                    // so the request carries the new code.
                    case 1:
                        indicatorAdapter.setMinuteTabName("分钟");
                        period = 9;
                        requestKline();
                        showChartLayout(klineLayout);
                        pendingRefresh.set(1);
                        break;
                    case 2:
                        indicatorAdapter.setMinuteTabName("分钟");
                        period = 16;
                        requestKline();
                        showChartLayout(klineLayout);
                        pendingRefresh.set(1);
                        break;
                    case 3:
                        indicatorAdapter.setMinuteTabName("分钟");
                        period = 17;
                        requestKline();
                        showChartLayout(klineLayout);
                        pendingRefresh.set(1);
                        break;
                    // The last tab only opens the period dialog; the period changes when an item
                    // in that dialog is picked.
                    case 4:
                        periodDialog
                                .show(getSupportFragmentManager(), periodNames);
                        break;
                }
            }
        });
    }

    /**
     * Hides both chart layouts, then shows only the one passed in.
     */
    private void showChartLayout(LinearLayout visibleChartLayout) {
        minuteLayout.setVisibility(View.GONE);
        klineLayout.setVisibility(View.GONE);
        visibleChartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showChartLayout, this always makes minuteLayout visible and hides klineLayout, then
     * also shows the layout passed in.
     */
    private void showMinuteLayout(LinearLayout visibleChartLayout) {
        minuteLayout.setVisibility(View.VISIBLE);
        klineLayout.setVisibility(View.GONE);
        visibleChartLayout.setVisibility(View.VISIBLE);
    }

    //判断价格是否上涨
    public static boolean isRising(double a,double b){
        // Equal values count as not rising, so an unchanged price takes the green colour.
        return DoubleUtil.isGreater(a, b) ;

    }


    /**
     *  设置价格颜色
     */
    public static void setPriceColor(double a, double b, TextView ... textViews) {

        // A price above the reference turns every given view red (#e82e40); an equal or lower
        // price turns them green. For example, an open of 10.0 against a last close of 10.0 is
        // shown in green.
        if (isRising(a,b)) {
            for (TextView tv : textViews) {
                tv.setTextColor(Color.parseColor("#e82e40"));
            }
        } else {
            for (TextView tv : textViews) {
                tv.setTextColor(Color.GREEN);
            }
        }

    }

    public void bindQuoteHeader(List<Candle> list) {
        TextView tv_KLineName = (TextView) rootView.findViewById(R.id.kline_name);
        newCloseText = (TextView) rootView.findViewById(R.id.new_close);//现价
        newUpDownText = (TextView) rootView.findViewById(R.id.new_up_down);//涨跌额
        newUpDownPctText = (TextView) rootView.findViewById(R.id.new_up_down_p);//涨跌幅
        newOpenText = (TextView) rootView.findViewById(R.id.new_open);//今开
        newHighText = (TextView) rootView.findViewById(R.id.new_high);//最高
        upCloseText = (TextView) rootView.findViewById(R.id.up_close);//昨收
        newLowText = (TextView) rootView.findViewById(R.id.new_low);//最低

        // The "MODEL" extra seeds the header once with unformatted double text. Later updates come
        // through the callback installed below.
        DataSnapshot ds = (DataSnapshot) this.getIntent().getSerializableExtra("MODEL");

        if (ds != null) {
            double _newestPrice = ds.getNewestPrice();
            double _lastClosePrice = ds.getLastClose();
            double _changePrice = ds.getChange();
            String stockCodeName = ds.getName();

            tv_KLineName.setText(stockCodeName + "(" + stockCode + ")");

            newCloseText.setText(ds.getNewestPrice()+"");
            newUpDownText.setText(_changePrice+"");
            //涨跌额，现价
            setPriceColor(_newestPrice, _lastClosePrice, newCloseText,
                    newUpDownText, newUpDownPctText);

            //newUpDownPctText
            if(DoubleUtil.isGreater(_changePrice, 0.0)) {
                newUpDownPctText.setText(ds.getChangePercent() + "%");
            }else{
                // When the change is zero or negative, the percent is multiplied by -1 before
                // display; for example, -1.25 is shown as "1.25%".
                newUpDownPctText.setText(ds.getChangePercent() * -1.0 + "%");
            }
            //今开
            setPriceColor(ds.getOpen(), _lastClosePrice,
                    newOpenText);
            newOpenText.setText(ds.getOpen() + "");

            //最高
            setPriceColor(ds.getHigh(), _lastClosePrice, newHighText);
            newHighText.setText(ds.getHigh() + "");

            //昨收
            upCloseText.setText(ds.getLastClose() + "");

            //最低
            setPriceColor(ds.getLow(), _lastClosePrice, newLowText);
            newLowText.setText(ds.getLow() + "");
        }
        // Installs a static callback so quote updates delivered elsewhere redraw this header.
        // onDestroy clears it again.
        MainListActivity.detailPanel = new ResultCallback(){
            @Override
            public void onResult(DataSnapshot data) {
                double a = data.getNewestPrice();
                double b = data.getLastClose();
                double c = data.getChange();
                // Prices use priceFormat3, which has two decimals, or three when TYPE is 2.
                // Percentages below always use the two-decimal priceFormat.
                newCloseText.setText(priceFormat3.format(a));
                newUpDownText.setText(priceFormat3.format(c));
                //涨跌额，现价
                setPriceColor(a, b, newCloseText,
                        newUpDownText, newUpDownPctText);

                //newUpDownPctText
                if(DoubleUtil.isGreater(c, 0.0)) {
                    newUpDownPctText.setText(priceFormat.format(data.getChangePercent()) + "%");
                }else{
                    newUpDownPctText.setText(priceFormat.format(data.getChangePercent() * -1.0 )  + "%");
                }
                //今开
                double x = data.getOpen();
                double y = data.getHigh();
                double z = data.getLow();
                setPriceColor(x, b, newOpenText);
                newOpenText.setText(priceFormat3.format(x));

                //最高
                setPriceColor(y, b, newHighText);
                newHighText.setText(priceFormat3.format(y));

                //昨收
                upCloseText.setText(priceFormat3.format(b));

                //最低
                setPriceColor(z, b, newLowText);
                newLowText.setText(priceFormat3.format(z));
            }
        };
    }

    //填充K线周期选项和指标选项
    public void fillOptions(List<String> targetList, int type) {

        //周期选项
        if (type == 1) {
            // Six period labels whose positions match the dialog switch that maps index 0 to 5
            // onto period codes 2 to 7.
            targetList.add("5分钟");
            targetList.add("15分钟");
            targetList.add("30分钟");
            targetList.add("60分钟");
            targetList.add("120分钟");
            targetList.add("240分钟");

        } else if (type == 2) {//指标选项
            // Five indicator labels; their indexes go to klineChart.setZBIndex. Any type other
            // than 1 or 2 adds nothing.
            targetList.add("VOL");
            targetList.add("KDJ");
            targetList.add("MACD");
            targetList.add("RSI");
            targetList.add("BOLL");
        }
    }

    /**
     * 启动转动框，10秒后发送超时消息
     */
    private void showLoading() {
        // Indeterminate dialog on the activity context; the timeout or close message dismisses it.
        progressDialog = ProgressDialog.show(context, null, "请稍后...", true);

        // Cancels any earlier timer, so only the most recent request can fire a timeout.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        // Timer tasks run on the timer's background thread, so the timeout is sent as a message to
        // the UI-thread handler instead of touching views here.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendTimeout();
            }
            private void sendTimeout() {
                Message msg = new Message();
                msg.what = HANDLER_TIMEOUT;
                messageHandler.sendMessage(msg);
            }
        }, 10000);
    }

    /**
     * 切换屏幕时调用此方法
     *
     * @param newConfig 屏幕样式
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and the number detail rows to leave room for the chart;
        // portrait shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            numDetailLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleLayout.setVisibility(View.VISIBLE);
            numDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化切换屏幕样式的事件
     */
    private void initScreenSwitch() {
        changeScreenView = (TextView) rootView.findViewById(R.id.change_screen);
        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an explicit landscape request switches to portrait; any other requested
                // orientation, including unspecified, switches to landscape.
                if (KlineActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    KlineActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    KlineActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the timer is stopped and the activity is torn down.
        unsubscribeQuotes();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
        // Cleared after super.onDestroy, so quote updates stop reaching this screen's views.
        MainListActivity.detailPanel = null;
    }

    private void unsubscribeQuotes() {
        SocketClient socketClient = ConnectionManager.getInstance().getConnection();
        // Takes the size once and copies the ids into a plain int array for the request.
        int size = subscribeIds.size();
        int[] reqIds = new int[size];

        for (int i = 0; i < size; i++) {
            reqIds[i] = subscribeIds.get(i);
        }
        try {
            // Sends the count as a short together with every recorded id, including ids recorded
            // by other instances because the list is static.
            socketClient.send(new UnsubscribeRequest((short) size, reqIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when the send throws, so those ids are not sent again.
        subscribeIds.clear();
    }

    @Override
    public void onItemSelected(int selectedIndex, String value) {
        // Called by klineChart through setListener; it ignores its arguments and opens the
        // indicator dialog.
        indicatorDialog
                .show(getSupportFragmentManager(), indicatorNames);
    }

    private void requestInitialData(){
        showLoading();
        SocketClient socketClient = ConnectionManager.getInstance().getConnection();
        try {
            // Resets the period to 9 to match the request below; the tab selection is not changed
            // here.
            period = 9;
            int subscribeId = RequestRegistry.nextRequestId();
            // Subscribes this one code with a fixed list of field ids, then records the
            // subscription id for unsubscribeQuotes.
            socketClient.send(new SubscribeRequest(subscribeId, (short) 1,
                    new String[]{stockCode}, new short[]{1, 2, 3, 4, 5, 6, 7, 9, 19, 29, 33, 34, 35, 36, 37, 38}));
            subscribeIds.add(subscribeId);
            // Asks for period 9 candles from a start of 0 up to a fixed end value, using the
            // screen-based rangeOffset.
            socketClient.send(new KlineRequest(stockCode, 0L, 20250820L, rangeOffset, (byte) 9, (byte)0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
