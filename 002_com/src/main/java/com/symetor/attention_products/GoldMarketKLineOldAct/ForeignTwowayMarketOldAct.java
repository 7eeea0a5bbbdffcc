/*
 * Shows one two-way gold or foreign product passed in the intent as "paperGold": a quote header, a
 * K-line chart for a chosen period, buy, sell and pending-order entry points, and a favourite
 * star. onCreate binds the views and starts a day-period history load. Period tabs either reuse a
 * response cached for the current day or fetch on a worker thread, and every response reaches
 * chartHandler, which parses it and ends in showChart. The loading, shakeEnabled and
 * shakeTriggered flags are shared between the worker thread, the handlers and the accelerometer
 * callback; they gate tab clicks, shake refreshes and the back key. Trade buttons pass through a
 * login-deferred signing check before openTradePage runs.
 */
package com.symetor.attention_products.GoldMarketKLineOldAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.foreign.ForeignOrder;
import com.symetor.foreign.QuoteChartBuilder;
import com.symetor.foreign.ResponseParser;
import com.symetor.foreign.twowaytrade.SigningWarning;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so that a hard shake, detected in onSensorChanged, refreshes both
 * the quote header and the chart.
 */
public class ForeignTwowayMarketOldAct extends CcbBaseAct implements SensorEventListener {

    private ImageView productIcon;
    private TextView tvName;
    private TextView tvPrice;
    private ImageView ivPriceArrow;
    private TextView tvChange;
    private ImageView ivChangeArrow;
    private TextView tvAttr9;
    private TextView tvAttr14;
    private ProgressBar progressBar;
    private LinearLayout chartContainer;
    /**
     * Filled by bindPeriodTabs in a fixed order, so list position equals the tab index used by
     * highlightTab, selectedTab and periodClickListener (0 is the day tab, 5 is the year tab).
     */
    private ArrayList<TextView> periodTabs;
    /**
     * Latest list parsed by quoteHandler; only the entry whose attr1 matches securityInfo is
     * shown.
     */
    private ArrayList<SecurityInfo> quoteList;

    /**
     * Product read from the intent; its market code, attr1 and attr3 feed every history, cache and
     * favourite request.
     */
    private SecurityInfo securityInfo;
    /**
     * Bars parsed from the last type-10 message. If parsing throws, the previous list stays in
     * place and is what showChart draws.
     */
    private ArrayList<ForeignOrder> historyList = null;
    /**
     * Index of the highlighted period tab; changed only by tab clicks, not by the refresh button.
     */
    private int selectedTab = 0;
    /**
     * Period lengths in days; buildDateRange treats 1 specially, and loadHistory compares period
     * against these to pick the URL and the cache file name.
     */
    private final int dayPeriod = 1;
    private final int weekPeriod = 7;
    private final int monthPeriod = 30;
    private final int threeMonthPeriod = 90;
    private final int sixMonthPeriod = 180;
    private final int yearPeriod = 365;
    /**
     * Current period, written on the UI thread and read by the loadHistory worker when it runs,
     * not when it was started.
     */
    private int period;
    private Context context;
    /**
     * Set when loadHistory starts and cleared only in showChart; while set, shakes are ignored and
     * the refresh button does nothing.
     */
    private boolean loading = false;
    /**
     * Parameters for the initial load and for shake refreshes; tab clicks build their own maps.
     */
    private HashMap<String, String> paramsMap;

    /**
     * Cleared by a shake and reset in showChart, so one shake cannot queue a second refresh before
     * the first result is shown.
     */
    private boolean shakeEnabled = true;

    private PageFileStore pageFileStore;

    private Vibrator vibrator;

    private SensorManager sensorManager;

    /**
     * Set by a shake and cleared at the end of the loadHistory worker; while set, onKeyDown
     * swallows the back key.
     */
    private boolean shakeTriggered = false;
    /**
     * Bound to R.id.iv_find and routed through periodClickListener, where that id clears the cache
     * and reloads instead of switching tabs.
     */
    private Button btnClear = null;
    private LinearLayout llRoot;

    private ImageView ivStar = null;
    private EbsBaseHandler favoriteHandler = null;
    /**
     * Favourite state as "0" or "1"; sent as the operation in toggleFavorite and updated by both
     * favourite handlers.
     */
    private String favoriteFlag = "0";
    private EbsBaseHandler favoriteStatusHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twoway_kline_act);
        setupTitle();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered here and again in onResume, and both onPause and onStop unregister it.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        context = this;
        responseParser = new ResponseParser();
        pageFileStore = new PageFileStore(context);

        llRoot = (LinearLayout) findViewById(R.id.root_container);

        productIcon = (ImageView) findViewById(R.id.iv_product);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivPriceArrow = (ImageView) findViewById(R.id.iv_arrow1);
        tvChange = (TextView) findViewById(R.id.tv_change);
        ivChangeArrow = (ImageView) findViewById(R.id.iv_arrow2);
        tvAttr9 = (TextView) findViewById(R.id.tv_attr9);
        tvAttr14 = (TextView) findViewById(R.id.tv_attr14);

        btnClear = (Button) findViewById(R.id.iv_find);

        // The header is filled from the passed quote before any network call; requestQuotes later
        // replaces the shown values but never this object.
        securityInfo = (SecurityInfo) getIntent().getSerializableExtra("paperGold");
        if (securityInfo != null) {
            bindQuote(securityInfo);
        }

        periodTabs = new ArrayList<TextView>();
        // Tabs must be collected before setTabsClickable and highlightTab, which both iterate
        // periodTabs; selectedTab starts at 0, so the day tab is highlighted.
        bindPeriodTabs();
        setTabsClickable(true);
        highlightTab(selectedTab);

        LinearLayout buy = (LinearLayout) findViewById(R.id.layout6);
        buy.setOnClickListener(tradeTypeClickListener);
        LinearLayout sell = (LinearLayout) findViewById(R.id.layout7);
        sell.setOnClickListener(tradeTypeClickListener);
        LinearLayout appoint = (LinearLayout) findViewById(R.id.layout8);
        appoint.setOnClickListener(tradeTypeClickListener);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        chartContainer = (LinearLayout) findViewById(R.id.kline_view);
        chartContainer.setBackgroundColor(Color.GRAY);

        // The first load always uses the day period, so loadHistory takes the day URL and writes
        // no cache file.
        period = dayPeriod;
        paramsMap = new HashMap<String, String>();

        paramsMap.put("imgCode", securityInfo.getMarketCode());
        // The initial load and shake refreshes send bondType "2"; tab clicks and the refresh
        // button send "1".
        paramsMap.put("bondType", "2");
        // For the day period this is just today's date, so the spaces removed here cannot occur.
        String dateRange = buildDateRange(period);
        paramsMap.put("days",dateRange.replace(" ",""));
        loadHistory(ForeignTwowayMarketOldAct.this,paramsMap);


        ivStar = (ImageView) findViewById(R.id.iv_star);
        ivStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // The refresh button shares the tab listener; its id is handled as a separate branch
        // there.
        btnClear.setOnClickListener(periodClickListener);
    }

    /**
     * 绑定时间段点击事件
     */
    void bindPeriodTabs() {
        TextView tvDay = (TextView) findViewById(R.id.tv_today);
        tvDay.setOnClickListener(periodClickListener);
        periodTabs.add(tvDay);

        TextView tvWeek = (TextView) findViewById(R.id.tv_7day);
        tvWeek.setOnClickListener(periodClickListener);
        periodTabs.add(tvWeek);

        TextView tvMonth = (TextView) findViewById(R.id.tv_30day);
        tvMonth.setOnClickListener(periodClickListener);
        periodTabs.add(tvMonth);


        TextView tvThreeMonth = (TextView) findViewById(R.id.tv_90day);
        tvThreeMonth.setOnClickListener(periodClickListener);
        periodTabs.add(tvThreeMonth);


        TextView tvSixMonth = (TextView) findViewById(R.id.tv_180day);
        tvSixMonth.setOnClickListener(periodClickListener);
        periodTabs.add(tvSixMonth);


        TextView tvYear = (TextView) findViewById(R.id.tv_year);
        tvYear.setOnClickListener(periodClickListener);
        periodTabs.add(tvYear);

    }

    private void setupTitle() {
        super.useDefaultTitle(getResources().getString(R.string.tw_chart_top_title), false, true);
    }

    /**
     * 设置品种图标
     */
    private void setProductIcon(String productCode, ImageView iv) {
        if ("019999".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign53);
        } else if ("020001".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign55);
        } else if ("030001".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign54);
        } else if ("019995".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign53);
        } else if ("010002".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign53);
        } else if ("010003".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign53);
        } else if ("020002".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign55);
        } else if ("020003".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign55);
        } else if ("030002".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign54);
        } else if ("030003".equals(productCode)) {
            iv.setBackgroundResource(R.drawable.foreign54);
        }
    }

    /**
     * Tabs are disabled while a load runs (periodClickListener) and re-enabled in showChart; the
     * refresh button is not in periodTabs and stays clickable.
     */
    public void setTabsClickable(boolean clickable) {
        for (int i = 0; i < periodTabs.size(); ++i) {
            TextView tab = periodTabs.get(i);
            tab.setClickable(clickable);
        }
    }

    /**
     * The matching tab gets the foreign34 background and black text; all others get a transparent
     * background (colour 0) and white text. An index outside 0..5 leaves every tab unhighlighted.
     */
    public void highlightTab(int index) {
        for (int i = 0; i < periodTabs.size(); ++i) {
            if (i == index) {
                periodTabs.get(i).setBackgroundResource(R.drawable.foreign34);
                periodTabs.get(i).setTextColor(Color.BLACK);
            } else {
                periodTabs.get(i).setBackgroundColor(0);
                periodTabs.get(i).setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 生成日期范围
     */
    public String buildDateRange(int period) {
        StringBuffer dates = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (period == 1) {
            Calendar currCal = Calendar.getInstance();
            currCal.add(Calendar.DATE, 0);
            date = sdf.format(currCal.getTime());
            return date;
        }else {
            for (int i = 1; i < period + 1; i++) {
                // A fresh Calendar each pass makes every offset count from now, not from the
                // previous date.
                Calendar currCal = Calendar.getInstance();

                currCal.add(Calendar.DATE, -i);

                String dStr = sdf.format(currCal.getTime());

                dates.append(dStr);

                // Skipping the separator after the last date (i == period) keeps the list free of
                // an empty final entry.
                if (i != period) {
                    dates.append(";");
                }
            }

            return dates.toString();
        }
    }

    /**
     * 时间段点击
     */
    private final View.OnClickListener periodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh button keeps index -1 and a null cache name; only the five multi-day
            // tabs set a cache file.
            int id = v.getId();
            int index = -1;
            String cacheFileName = null;
            if(id==R.id.tv_today){
                index=0;
                period=dayPeriod;
            }else if (id==R.id.tv_7day){
                index=1;
                period=weekPeriod;
                // Cache names are product attr1 plus a period suffix, the same names loadHistory
                // writes, so a fetch for a tab is what a later click on that tab reads back.
                cacheFileName=securityInfo.getAttr1()+"/oneWeek";
            }else if(id==R.id.tv_30day){
                index=2;
                period=monthPeriod;
                cacheFileName=securityInfo.getAttr1()+"/oneMonth";

            }else if(id==R.id.tv_90day){
                index=3;
                period=threeMonthPeriod;
                cacheFileName=securityInfo.getAttr1()+"/threeMonth";

            }else if(id==R.id.tv_180day){
                index=4;
                period=sixMonthPeriod;
                cacheFileName=securityInfo.getAttr1()+"/sixMonth";

            }else if(id==R.id.tv_year){
                index=5;
                period=yearPeriod;
                cacheFileName=securityInfo.getAttr1()+"/oneYear";
            }else if (id==R.id.iv_find){
                // Wiping the whole cache directory forces the next multi-day click to fetch, and
                // requestQuotes refreshes the header in parallel.
                pageFileStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
                requestQuotes();
            }else{
                index = -1;
            }
            // Only tab clicks move the highlight; the refresh button redraws the tab already
            // selected.
            if (index >= 0 && selectedTab != index) {
                selectedTab = index;
            }
            // 刷新按钮只在未加载时重新请求
            if (index != -1 || !loading) {

                highlightTab(selectedTab);
                setTabsClickable(false);
                chartContainer.removeAllViews();
                String days = buildDateRange(period);

                // The day tab and the refresh button (index -1) skip the cache and fetch directly.
                // Refresh therefore reloads the current period from the network even when it is
                // multi-day, and loadHistory then rewrites that period's cache file.
                if(period == dayPeriod || index <= 0){
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("imgCode", securityInfo.getMarketCode());
                    params.put("bondType", "1");
                    params.put("days",days.replace(" ",""));
                    loadHistory(ForeignTwowayMarketOldAct.this, params);
                    return;
                }else{
                    // The cache is valid for one calendar day. The first multi-day click on a new
                    // day (or with no stored date) wipes it, stores today's date and falls through
                    // to a fetch. Later clicks that day read the cached file.
                    SharedPreferences pref = context.getSharedPreferences("systeminfo_v2", MODE_PRIVATE);
                    String LOGIN_DATE =pref.getString("papegoldSystemdate", null);
                    Calendar currCal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    currCal.add(Calendar.DATE, 0);
                    String date = sdf.format(currCal.getTime());
                    if (LOGIN_DATE == null || !LOGIN_DATE.equals(date)) {
                        pageFileStore.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
                        pref.edit().putString("papegoldSystemdate",date).commit();
                    }else{
                        pageFileStore = new PageFileStore(context);
                        String gold = pageFileStore.readGoldFile(cacheFileName, context);  //缓存读取
                        // A cached hit is posted as a type-10 message, so it goes through the same
                        // parse and showChart path as a network response, and showChart re-enables
                        // the tabs disabled above.
                        if(!BtwapUtils.isEmpty(gold)){
                            Message msg = chartHandler.obtainMessage(10, gold);
                            chartHandler.sendMessage(msg);
                            return;
                        }
                    }
                }

                // Reached on a new day or an empty cache file. This local map hides the field of
                // the same name, so shake refreshes keep their own parameters.
                HashMap<String, String> paramsMap = new HashMap<String, String>();

                paramsMap.put("imgCode", securityInfo.getMarketCode());
                paramsMap.put("bondType", "1");
                paramsMap.put("days",days.replace(" ",""));

                loadHistory(ForeignTwowayMarketOldAct.this, paramsMap);
            }
        }
    };


    private ResponseParser responseParser;

    /**
     * 加载报价历史
     */
    private void loadHistory(final Context context, final HashMap<String, String> params) {

        chartContainer.removeAllViews();

        progressBar.setVisibility(View.VISIBLE);

        loading = true;

        new Thread(new Runnable() {

            public void run() {

                try {

                    // 拼装请求信息

                    BTCRequest requestData = new BTCRequest();
                    // period is read here on the worker thread; the day period uses one URL table
                    // and every other period another, and only the latter writes cache files.
                    if(period==dayPeriod) {

                        requestData.setUrl(StringTable.decode(StringTable.encodedTable10));
                        requestData.setMethod("post");
                        requestData.setParams(params);

                        HttpRequester httpRequester = new HttpRequester(ForeignTwowayMarketOldAct.this.context);

                        // 45-second timeout; a timeout surfaces as an exception and becomes a
                        // what-1 message.
                        httpRequester.setTimeout(45000);

                        httpRequester.setMustParamEnabled(false);
                        // 发送报文并获取响应内容
                        final String respValue = (String) httpRequester.requestForString(requestData).get("RESULT_VALUE");

                        // An empty body is treated as failure: what 1 leads to showChart(false),
                        // which restores the tabs and flags without drawing.
                        if(BtwapUtils.isEmpty(respValue)) {
                            chartHandler.sendMessage(chartHandler.obtainMessage(1, null));
                            return;
                        }

                        pageFileStore = new PageFileStore(ForeignTwowayMarketOldAct.this.context);

                        // 将数据传递至Handler
                        final Message msg = chartHandler.obtainMessage(10, respValue);

                        chartHandler.sendMessage(msg);


                    }else{

                        requestData.setUrl(StringTable.decode(StringTable.encodedTable12));
                        requestData.setMethod("post");
                        requestData.setParams(params);

                        HttpRequester httpRequester = new HttpRequester(ForeignTwowayMarketOldAct.this.context);

                        httpRequester.setTimeout(45000);

                        httpRequester.setMustParamEnabled(false);
                        // 发送报文并获取响应内容
                        final String respValue = (String) httpRequester.requestForString(requestData).get("RESULT_VALUE");

                        if(BtwapUtils.isEmpty(respValue)) {
                            chartHandler.sendMessage(chartHandler.obtainMessage(1, null));
                            return;
                        }
                        pageFileStore = new PageFileStore(ForeignTwowayMarketOldAct.this.context);
                        // The cache is written before the message is sent, under the same names
                        // periodClickListener reads, so a tab opened again the same day is served
                        // from disk.
                        if (period==weekPeriod){
                            pageFileStore.writeGoldFile(securityInfo.getAttr1()+"/oneWeek",respValue,ForeignTwowayMarketOldAct.this.context);
                        }else if (period==monthPeriod){
                            pageFileStore.writeGoldFile(securityInfo.getAttr1()+"/oneMonth",respValue,ForeignTwowayMarketOldAct.this.context);
                        }else if (period==threeMonthPeriod){
                            pageFileStore.writeGoldFile(securityInfo.getAttr1()+"/threeMonth",respValue,ForeignTwowayMarketOldAct.this.context);
                        }else if (period==sixMonthPeriod){
                            pageFileStore.writeGoldFile(securityInfo.getAttr1()+"/sixMonth",respValue,ForeignTwowayMarketOldAct.this.context);
                        }else if (period==yearPeriod){
                            pageFileStore.writeGoldFile(securityInfo.getAttr1()+"/oneYear",respValue,ForeignTwowayMarketOldAct.this.context);
                        }

                        // 将数据传递至Handler
                        final Message msg = chartHandler.obtainMessage(10, respValue);

                        chartHandler.sendMessage(msg);

                    }

                } catch (Exception e) {
                    Message msg = chartHandler.obtainMessage(1, null);
                    chartHandler.sendMessage(msg);
                    Logger.error(e.toString());
                } finally {
                    // Runs on every exit, including the empty-response returns, so the spinner is
                    // always hidden from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                }
                // Sits after try/finally, so the empty-response returns skip it and shakeTriggered
                // stays set in those cases.
                shakeTriggered = false;
            }
        }).start();
    }

    /**
     * 展示K线图
     */
    public void showChart(boolean lay) {
        if(lay == true){
            QuoteChartBuilder builder = new QuoteChartBuilder(this);
            View chart = builder.createChartViewFromHistory(this.historyList,period);
            if (chart != null) {
                progressBar.setVisibility(View.GONE);
                chartContainer.removeAllViews();
                chartContainer.addView(chart);
            }
        }
        shakeEnabled = true;
        setTabsClickable(true);
        loading = false;
    }

    /**
     * Created during activity construction on the main thread, so workers post here and parsing
     * and drawing run on the UI thread. what 1 means failure; what 10 carries a response string
     * from the network or the cache.
     */
    private Handler chartHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    showChart(false);

                    break;

                case 10:

                    String respValue = (String) msg.obj;

                    try {
                        historyList = responseParser.parseHistoryBars(respValue);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }

                    shakeEnabled = true;

                    // A null or empty parse result clears the loading state without a chart, so a
                    // stale chart is not redrawn after a failure.
                    if(historyList == null || historyList.size() == 0){
                        showChart(false);
                    }else{
                        showChart(true);
                    }

                    break;

                default:
                    break;
            }

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode==Activity.RESULT_OK&&requestCode== 65280){
            if (CcbApplication.jsonResults().loginModule() && clickedView != null){
                tradeTypeClickListener.onClick(clickedView);
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 100) {
            toggleFavorite();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            queryFavorite();
        }
    }

    /**
     * attr7 fills the price view and attr5 the change view, both formatted by
     * AppHelper.formatMoney. Each takes its colour and arrow from its own flag: "1" shows
     * foreign31 in red, "-1" shows foreign32 in green, and anything else hides the arrow and uses
     * white. INVISIBLE keeps the arrow's space so the layout does not shift.
     */
    private void bindQuote(SecurityInfo quote){
        setProductIcon(quote.getMarketCode(), productIcon);
        tvName.setText(quote.getMarketName());
        tvName.getPaint().setFakeBoldText(true);
        tvPrice.setText(AppHelper.formatMoney(quote.getAttr7()));

        if ("1".equals(quote.getAttr12())) {
            ivPriceArrow.setBackgroundResource(R.drawable.foreign31);
            ivPriceArrow.setVisibility(View.VISIBLE);
            tvPrice.setTextColor(getResources().getColor(R.color.red));
        } else if ("-1".equals(quote.getAttr12())) {
            ivPriceArrow.setBackgroundResource(R.drawable.foreign32);
            ivPriceArrow.setVisibility(View.VISIBLE);
            tvPrice.setTextColor(getResources().getColor(R.color.green));
        } else {
            ivPriceArrow.setVisibility(View.INVISIBLE);
            tvPrice.setTextColor(getResources().getColor(R.color.white));
        }

        tvChange.setText(AppHelper.formatMoney(quote.getAttr5()));

        if ("1".equals(quote.getAttr13())) {
            ivChangeArrow.setBackgroundResource(R.drawable.foreign31);
            ivChangeArrow.setVisibility(View.VISIBLE);
            tvChange.setTextColor(getResources().getColor(R.color.red));
        } else if ("-1".equals(quote.getAttr13())) {
            ivChangeArrow.setBackgroundResource(R.drawable.foreign32);
            ivChangeArrow.setVisibility(View.VISIBLE);
            tvChange.setTextColor(getResources().getColor(R.color.green));
        } else {
            ivChangeArrow.setVisibility(View.INVISIBLE);
            tvChange.setTextColor(getResources().getColor(R.color.white));
        }
        tvAttr9.setText(quote.getAttr9());
        tvAttr14.setText(quote.getAttr14());
    }

    /**
     * 获取最新报价
     */
    public void requestQuotes() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    BTCRequest requestData = new BTCRequest();

                    requestData.setUrl(UrlConfig.marketTrendUrl);
                    requestData.setMethod("post");

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("bondType","2");
                    requestData.setParams(params);
                    HttpRequester httpRequester = new HttpRequester(context);
                    httpRequester.setTimeout(45000);
                    httpRequester.setMustParamEnabled(false);
                    // 发送报文并获取响应内容
                    String respValue = (String) httpRequester.requestForString(requestData).get("RESULT_VALUE");

                    // 将数据传递至Handler
                    Message msg = quoteHandler.obtainMessage(10, respValue);

                    quoteHandler.sendMessage(msg);

                } catch (Exception e) {
                    Message msg = quoteHandler.obtainMessage(1, null);
                    quoteHandler.sendMessage(msg);
                    Logger.error(e.toString());
                }

            }
        }).start();

    }

    /**
     * Finds the first parsed quote whose attr1 equals the current product's and redraws the header
     * from it. An empty body, an empty list, a blank attr1 or no match leaves the header as it
     * was.
     */
    private Handler quoteHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 10:

                    String respValue = (String) msg.obj;

                    if(BtwapUtils.isEmpty(respValue))
                        return;

                    try {
                        quoteList = GoldMarketQuoteParser.parseQuotes(respValue);

                        // A blank attr1 on the current product could never match, so the search is
                        // skipped.
                        if(quoteList.size() == 0 || BtwapUtils.isEmpty(securityInfo.getAttr1())){
                            return;
                        }
                        SecurityInfo currQuote = null;
                        int j = quoteList.size();
                        for(int i = 0;i < j;i++){
                            SecurityInfo q = quoteList.get(i);
                            if(securityInfo.getAttr1().equals(q.getAttr1())){
                                currQuote = q;
                                break;
                            }
                        }
                        if(currQuote != null){
                            bindQuote(currQuote);
                        }
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                    break;

                default:
                    break;

            }

        }

    };


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Both checks are needed: loading blocks shakes during tab loads, and shakeEnabled
            // blocks a second shake between detection and the delayed refresh.
            if (shakeEnabled && !loading) {
                if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
                    shakeTriggered = true;
                    shakeEnabled = false;
                    vibrator.vibrate(500);
                    Message msg = shakeHandler.obtainMessage();
                    shakeHandler.sendMessageDelayed(msg, 600);
                }
            }
        }
    }

    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshQuotes();
        }
    };

    /**
     * Reloads the header and the chart for the current period with bondType "2". It always goes to
     * the network, bypassing the day cache; multi-day results are written back to the cache in
     * loadHistory.
     */
    private void refreshQuotes() {
        shakeEnabled = false;
        requestQuotes();
        paramsMap = new HashMap<String, String>();
        paramsMap.put("imgCode", securityInfo.getMarketCode());
        paramsMap.put("bondType", "2");
        String dateRange = buildDateRange(period);
        paramsMap.put("days",dateRange.replace(" ",""));
        loadHistory(ForeignTwowayMarketOldAct.this,paramsMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && shakeTriggered) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Shake detection runs only while the activity is in the foreground; onResume registers
        // the listener again.
        sensorManager.unregisterListener(this);
        super.onPause();
    }


    /**
     * Remembered by tradeTypeClickListener so onActivityResult can replay the same button after
     * login.
     */
    private View clickedView;
    /**
     * Result of the signing query sent by startBranchFlow. On failure, two error codes show a
     * signing warning or a not-signed message, and any other code uses the default handling. On
     * success, SIGN_STAT "00" opens the trade page; any other status shows the signing warning
     * with the returned account and mobile.
     */
    private EbsBaseHandler signHandler = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.error(json.toString());
            // Stored before any branch so openTradePage can forward the raw response to the trade
            // screen.
            jsonData = json.toString();
            boolean isSuccess = json.getBoolean("SUCCESS");
            Logger.error(isSuccess + "---------------------------------");
            if (!isSuccess) {
                String errorCode = json.getString("ERRORCODE");
                if ("0450EPM00007".equals(errorCode)) {
                	SigningWarning.showSigningWarning(ForeignTwowayMarketOldAct.this.context, CcbApplication.jsonResults().getAccountNo(), ConfigStore.getValueWithFlag("MOBILENO", true));
                } else if ("0130Z1109213".equals(errorCode)) {
                	RequestHelper.showMessageDialog(null, ForeignTwowayMarketOldAct.this.getResources().getString(R.string.abroad_goldnotes_nosign));
                } else {
                    handleDefaultErr(json);
                }
            } else {
                String SignStat = json.getString("SIGN_STAT");
                if(!"00".equals(SignStat)) {
                	String acctNo = json.getString("ACCT_NO1");
                	String mobileNo = json.getString("MOBILE1");
                	SigningWarning.showSigningWarning(ForeignTwowayMarketOldAct.this.context, acctNo, mobileNo);
                } else{
                    openTradePage();
                }
            }
        }
    };

    /**
     * 1, 2 or 3 from the three trade buttons; openTradePage branches on it.
     */
    private int tradeType;
    private String jsonData;


    /**
     * Records which trade button was pressed, then starts the login-deferred flow. Stock card flag
     * "1" first runs the SJ7048 card query (startSjCardFlow). "0" and any other value go straight
     * to the SJ7003 signing query.
     */
    private final View.OnClickListener tradeTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.layout6:
                    tradeType = 1;
                    break;
                case R.id.layout7:
                    tradeType = 2;
                    break;
                case R.id.layout8:
                    tradeType = 3;
                    break;
            }
            clickedView = v;
            if ("0".equals(CcbApplication.jsonResults().getStockCardFlag())){

                startBranchFlow();
            } else if ("1".equals(CcbApplication.jsonResults().getStockCardFlag())){
                startSjCardFlow();
            } else {
                startBranchFlow();
            }
        }
    };

    /**
     * Result of the SJ7048 card query. On success it stores branchCode in the application results;
     * a non-empty stock_card_code continues to the signing query, and an empty one shows a failure
     * message.
     */
    private EbsBaseHandler cardHandler = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.error(json.toString());
            boolean isSuccess = json.getBoolean("SUCCESS");
            Logger.error(isSuccess + "---------------------------------");
            if (!isSuccess) {
                handleDefaultErr(json);
            } else {
                String branchCode = json.getString("branchCode");
                CcbApplication.jsonResults().setBranchCode(branchCode);

                String cardCode = json.getString("stock_card_code");
                if (!"".equals(cardCode)){
                    startBranchFlow();
                }else{
                	RequestHelper.showMessageDialog(null, "证券登记失败");
                }
            }
        }
    };

    /**
     * Wraps the SJ7048 request in an AnnuityLoginListener and hands it to
     * AnnuitySmsHelper.setPendingTransfer, which decides when doTransfer runs. The stored card
     * type is mapped through TradeDictionary.shortCodeMap before sending.
     */
    private void startSjCardFlow() {

        AnnuityLoginListener annuity = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJ7048");
                String cardType = TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE",true));
                params.put("SEND_ID_TYPE", cardType);
                params.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID",true));
                AnnuitySmsHelper.sendRequest(ForeignTwowayMarketOldAct.this, cardHandler, params, true, AnnuityUrls.url);
            }
        };

        AnnuitySmsHelper.setPendingTransfer(annuity);
    }


    /**
     * Same deferred pattern for SJ7003, whose reply goes to signHandler. BRANCHID falls back to
     * the default branch id when none is set.
     */
    private void startBranchFlow() {

        AnnuityLoginListener annuity = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJ7003");
                if (AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())){
                    params.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
                }else {
                    params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                }

                AnnuitySmsHelper.sendRequest(ForeignTwowayMarketOldAct.this, signHandler, params, true, AnnuityUrls.url);
            }
        };

        AnnuitySmsHelper.setPendingTransfer(annuity);
    }

    /**
     * 进入交易页面
     */
    void openTradePage() {
        Intent intent = null;
        if (tradeType == 1) {
            intent = new Intent(this.context, GoldTwowayTradeKTKCActivity.class);
            intent.putExtra("gold", securityInfo);
            intent.putExtra("TRADETYPE","1");
        } else if (tradeType == 2) {
            intent = new Intent(this.context, GoldTwowayTradeKTKCActivity.class);
            intent.putExtra("gold", securityInfo);
            intent.putExtra("TRADETYPE","0");
        } else if (tradeType == 3) {
            intent = new Intent(this.context, GoldTwowayTradeGuaDanActivity.class);
            intent.putExtra("gold", securityInfo);
            finish(null);
        }
        intent.putExtra("jsonData", jsonData);
        startActivity(intent);
    }

    /**
     * Sends NFOC01 with the current favoriteFlag as the operation, so the stored state decides
     * whether this adds or removes the favourite. opt_flag "0" and "2" leave the star yellow and
     * the flag "1"; "1" and "3" leave it gray and "0". Each also shows its own message. Any status
     * other than "01" shows the server error.
     */
    private void toggleFavorite() {

        favoriteHandler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    JSONObject response = json.getJSONArray("response").getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    String status = response.getString("status");
                    if ("01".equals(status)) {
                        String optFlag = result.getString("opt_flag");
                        if ("0".equals(optFlag)) {
                        	RequestHelper.showMessageDialog(null, "关注成功");
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            favoriteFlag = "1";
                        } else if ("1".equals(optFlag)) {

                        	RequestHelper.showMessageDialog(null, "取消关注成功");
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            favoriteFlag = "0";
                        } else if ("2".equals(optFlag)) {

                        	RequestHelper.showMessageDialog(null, "该产品为已关注产品");
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            favoriteFlag = "1";
                        } else if ("3".equals(optFlag)) {

                        	RequestHelper.showMessageDialog(null, "该产品已取消关注");
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            favoriteFlag = "0";
                        }
                    } else {
                        RequestHelper.showErrorDialog(result);
                    }
                    doAfter200(true);
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NFOC01");
        params.put("product_code", securityInfo.getAttr3());
        params.put("product_type", "4");
        params.put("operation", favoriteFlag);
        // Request code 100 matches the branch in onActivityResult that calls this method again
        // after an OK result.
        RequestHelper.sendRequest(this, favoriteHandler, params, 100);
    }

    @Override
    public void onStartConn() {
        if (CcbApplication.loginModule()) {

            queryFavorite();
        } else {
            super.onStartConn();
        }

    }

    //查询产品关注状态
    private void queryFavorite(){
        favoriteStatusHandler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    JSONObject response = json.getJSONArray("response").getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    String status = response.getString("status");
                    if ("01".equals(status)) {
                        String foc_status = result.getString("foc_status");
                        if ("1".equals(foc_status)) {
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            favoriteFlag = "1";
                        } else {
                            ivStar.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            favoriteFlag = "0";
                        }
                    } else {
                        RequestHelper.showErrorDialog(result);
                    }
                    doAfter200(true);
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NFOC03");
        params.put("product_code", securityInfo.getAttr3());
        params.put("product_type", "4");
        // Request code 200 matches the onActivityResult branch that repeats this query.
        RequestHelper.sendRequest(this, favoriteStatusHandler, params, 200);
    }



    @Override
    public boolean handleBack(String source, int errorCode, KeyEvent msg) {
        finishWithPage();
        return false;
    }


    /**
     * Finishes with a result intent whose "page" extra is "1", which the caller can read from the
     * returned data.
     */
    public void finishWithPage(){
        String page = "1";
        Intent intent = new Intent();
        intent.putExtra("page", page);
        finish(intent);
    }
}
