/*
 * Shows a market page for one two-way precious-metal product, passed in the intent under
 * "paperGold". The page has header price fields, a price chart for a chosen period, a favourite
 * star and three trade buttons. Chart and quote data are fetched on background threads and handed
 * to the UI thread through dataHandler and productHandler, which parse them with ResponseParser
 * and redraw. The flags loading, canShake and shakeTriggered are shared by the period tabs, the
 * accelerometer listener and the chart loader, so a shake only refreshes when no chart load is
 * running. Trade buttons first run a sign-status query, sometimes preceded by a transfer step, and
 * open a trade screen only when the status is "00". Multi-day charts are cached in files that are
 * valid only for the calendar day stored in shared preferences.
 */
package com.symetor.foreign.twowaytrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.foreign.ForeignOrder;
import com.symetor.foreign.QuoteChartBuilder;
import com.symetor.foreign.ResponseParser;
import com.symetor.foreign.twowaytrade.gd.GoldTwowayTradeGuaDanActivity;
import com.symetor.foreign.twowaytrade.ktkc.GoldTwowayTradeKTKCActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so the activity itself receives the accelerometer events it
 * registers in onCreate and onResume.
 */
public class ForeignTwowayMarketOldAct extends CcbBaseAct implements SensorEventListener {
    private TextView changeRateView;
    private TextView changeView;
    private Context context;
    /**
     * Favourite state, "1" for followed and "0" for not. It is updated from every favourite
     * response, and doFavorite sends it unchanged as the "operation" value.
     */
    private String favoriteState = "0";
    private TextView highPriceView;
    private ImageView iconView;
    /**
     * Raw text of the last sign-status response. openTradeActivity forwards it to the trade screen
     * as "jsonData".
     */
    private String jsonResponse;
    private TextView lowPriceView;
    private TextView nameView;
    /**
     * The trade button pressed last. onActivityResult replays a click on it after a successful
     * login.
     */
    private View pendingClickView;
    private ArrayList<NobleMetalQuote> productList;
    private LinearLayout rootLayout;
    private SensorManager sensorManager;
    /**
     * Set to 1, 2 or 3 by tradeTypeClickListener and read by openTradeActivity. It stays 0 until a
     * trade button has been pressed.
     */
    private int tradeType;
    private Vibrator vibrator;
    private ImageView changeDirectionView = null;
    private ImageView changeRateDirectionView = null;
    /**
     * Product from the intent extra "paperGold". Its code, type code and name are read by the
     * chart requests, the cache file names, the favourite requests and the trade intents.
     */
    private NobleMetalQuote paperGoldProduct = null;
    private ProgressBar progressBar = null;
    private LinearLayout chartContainer = null;
    /**
     * History bars parsed from the last chart response. showChart draws this list, so it must be
     * set before showChart(true).
     */
    private ArrayList<ForeignOrder> quoteList = null;
    /**
     * Chart period in days: 1, 7, 30, 90, 180 or 365. It picks the request URL, the cache file
     * name and the date list, and it is read on the chart worker thread.
     */
    private int selectedDays = 0;
    private ArrayList<TextView> periodTabs = null;
    /**
     * Index into periodTabs, from 0 for one day to 5 for one year, matching the order in
     * initPeriodTabs.
     */
    private int selectedTab = 0;
    /**
     * Chart parameters built only by onCreate and refreshOnShake. Tab presses build their own map
     * instead.
     */
    private HashMap<String, String> queryParams = null;
    private ResponseParser dataParser = null;
    /**
     * File cache for multi-day chart responses. Several paths replace it with a new PageFileStore
     * before reading or writing.
     */
    private PageFileStore goldCache = null;
    private final int rangeOneDay = 1;
    private final int rangeOneWeek = 7;
    private final int rangeOneMonth = 30;
    private final int rangeThreeMonth = 90;
    private final int rangeSixMonth = 180;
    private final int rangeOneYear = 365;
    /**
     * True from the start of loadChartData until showChart runs. While set, shakes and the refresh
     * button's chart reload are ignored.
     */
    private boolean loading = false;
    /**
     * Cleared when a shake is accepted and set again when chart data arrives or showChart runs, so
     * one shake causes one refresh.
     */
    private boolean canShake = true;
    /**
     * Set when a shake is accepted and cleared by the chart worker when its request ends. While
     * set, onKeyDown swallows the back key.
     */
    private boolean shakeTriggered = false;
    private Button refreshButton = null;
    private ImageView favoriteButton = null;
    private EbsBaseHandler oprCallback = null;
    private EbsBaseHandler qryCallback = null;
    /**
     * Created with the activity on the main thread, so messages sent from worker threads are
     * handled on the UI thread. Message 10 carries chart JSON, from the network or from the day's
     * cache.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is sent when the chart request throws or returns nothing. It unlocks
                // the tabs and shake without drawing anything.
                case 1:
                    ForeignTwowayMarketOldAct.this.showChart(false);
                    return;
                // If parsing throws, the exception is logged and quoteList keeps its earlier
                // value.
                case 10:
                    String jsonStr = (String) msg.obj;
                    try {
                        ForeignTwowayMarketOldAct.this.quoteList = ForeignTwowayMarketOldAct.this.dataParser.parseHistoryBars(jsonStr);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                    ForeignTwowayMarketOldAct.this.canShake = true;
                    // An empty parse result unlocks the tabs without drawing, so the container
                    // stays cleared.
                    if (ForeignTwowayMarketOldAct.this.quoteList.size() == 0) {
                        ForeignTwowayMarketOldAct.this.showChart(false);
                        return;
                    } else {
                        ForeignTwowayMarketOldAct.this.showChart(true);
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Handles quote lists from loadProductInfo. Only message 10 is acted on; the message 1 sent
     * after a failed request falls to default and is ignored.
     */
    private Handler productHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    String jsonStr = (String) msg.obj;
                    // An empty response leaves the header as it is.
                    if (BtwapUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    try {
                        ForeignTwowayMarketOldAct.this.productList = ForeignTwowayMarketOldAct.this.dataParser.parseTwoWayQuotes(jsonStr);
                        // The search runs only when the list has entries and the page's product
                        // has a code. Matching is by getCode.
                        if (ForeignTwowayMarketOldAct.this.productList.size() != 0 && !BtwapUtils.isEmpty(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode())) {
                            int size = ForeignTwowayMarketOldAct.this.productList.size();
                            int i = 0;
                            NobleMetalQuote quote = null;
                            // find the quote of the product shown on this page
                            while (i < size) {
                                NobleMetalQuote item = ForeignTwowayMarketOldAct.this.productList.get(i);
                                if (!ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode().equals(item.getCode())) {
                                    i++;
                                } else {
                                    quote = item;
                                    break;
                                }
                            }
                            // If no entry has the product's code, the header keeps its current
                            // values.
                            if (quote != null) {
                                ForeignTwowayMarketOldAct.this.bindProduct(quote);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Any message runs refreshOnShake. onSensorChanged posts it 600 ms after starting a 500 ms
     * vibration, so the reload starts after the buzz ends.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ForeignTwowayMarketOldAct.this.refreshOnShake();
        }
    };
    /**
     * Shared by the six period tabs and the refresh button. Each tab sets the period, its index
     * and, for multi-day tabs, the cache key "<code>/<period>" that loadChartData writes under.
     */
    private final View.OnClickListener periodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String paramValue = null;
            int tabIndex = -1;
            switch (v.getId()) {
                // The one-day tab sets no cache key, because one-day charts are never read from or
                // written to the cache.
                case R.id.gold_period1 /* 2131494723 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 1;
                    tabIndex = 0;
                    break;
                case R.id.gold_period2 /* 2131494724 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 7;
                    tabIndex = 1;
                    paramValue = ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneWeek";
                    break;
                case R.id.gold_period3 /* 2131494725 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 30;
                    tabIndex = 2;
                    paramValue = ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneMonth";
                    break;
                case R.id.gold_period4 /* 2131494726 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 90;
                    tabIndex = 3;
                    paramValue = ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/threeMonth";
                    break;
                case R.id.gold_period5 /* 2131494727 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 180;
                    tabIndex = 4;
                    paramValue = ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/sixMonth";
                    break;
                case R.id.gold_period6 /* 2131494728 */:
                    ForeignTwowayMarketOldAct.this.selectedDays = 365;
                    paramValue = ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneYear";
                    tabIndex = 5;
                    break;
                // Refresh deletes the whole chart cache directory and reloads the header quote.
                // tabIndex stays -1, so the chart for the current tab is reloaded below only when
                // no load is running.
                case R.id.refreshButton /* 2131493237 */:
                    ForeignTwowayMarketOldAct.this.goldCache.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
                    ForeignTwowayMarketOldAct.this.loadProductInfo();
                    break;
            }
            // The assignment only changes selectedTab when the pressed tab differs from it.
            if (tabIndex >= 0) {
                ForeignTwowayMarketOldAct foreignTwowayMarketOldAct = ForeignTwowayMarketOldAct.this;
                if (foreignTwowayMarketOldAct.selectedTab != tabIndex) {
                    ForeignTwowayMarketOldAct.this.selectedTab = tabIndex;
                }
            }
            // A tab press always goes on, even during a load; the refresh button reaches this
            // block only when loading is false.
            if (tabIndex != -1 || !ForeignTwowayMarketOldAct.this.loading) {
                ForeignTwowayMarketOldAct.this.highlightTab(ForeignTwowayMarketOldAct.this.selectedTab);
                // The tabs stay disabled until showChart enables them again after the load or
                // cache read.
                ForeignTwowayMarketOldAct.this.setTabsClickable(false);
                ForeignTwowayMarketOldAct.this.chartContainer.removeAllViews();
                // For example, selectedDays 7 gives seven dates from yesterday back, joined with
                // ";". Computed here because both the cache branch and the request use it.
                String valStr = ForeignTwowayMarketOldAct.this.formatDateRange(ForeignTwowayMarketOldAct.this.selectedDays);
                // The cache is only consulted for a multi-day tab press; tabIndex 0 (one day) and
                // -1 (refresh) always go to the network.
                if (ForeignTwowayMarketOldAct.this.selectedDays != 1 && tabIndex > 0) {
                    SharedPreferences preferences = ForeignTwowayMarketOldAct.this.context.getSharedPreferences("systeminfo_v2", Context.MODE_PRIVATE);
                    String systemDate = preferences.getString("papegoldSystemdate", null);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Adding 0 to Calendar.DATE (field 5) leaves the time unchanged, so tempDate
                    // is today's date in yyyy-MM-dd.
                    c.add(5, 0);
                    String tempDate = sdf.format(c.getTime());
                    // When the stored date is today, a non-empty cached file is posted as message
                    // 10, exactly like a network result, and the method returns before sending any
                    // request. An empty or missing file falls through to the network below.
                    if (systemDate != null && systemDate.equals(tempDate)) {
                        ForeignTwowayMarketOldAct.this.goldCache = new PageFileStore(ForeignTwowayMarketOldAct.this.context);
                        String result = ForeignTwowayMarketOldAct.this.goldCache.readGoldFile(paramValue, ForeignTwowayMarketOldAct.this.context);
                        if (!BtwapUtils.isEmpty(result)) {
                            Message message = ForeignTwowayMarketOldAct.this.dataHandler.obtainMessage(10, result);
                            ForeignTwowayMarketOldAct.this.dataHandler.sendMessage(message);
                            return;
                        }
                    } else {
                        // On a new day the whole cache directory is deleted and today's date is
                        // stored, so cached charts are never read on a later day than the one they
                        // were saved.
                        ForeignTwowayMarketOldAct.this.goldCache.deleteRecursive("/data/data/com.brinolin.main/files/papergoldTradingData");
                        preferences.edit().putString("papegoldSystemdate", tempDate).commit();
                    }
                }
                // Request built for a tab press or refresh. "days" is the date list from
                // formatDateRange with any spaces removed.
                HashMap<String, String> params = new HashMap<>();
                params.put("imgCode", ForeignTwowayMarketOldAct.this.paperGoldProduct.getTypeCode());
                params.put("bondType", "1");
                params.put("days", valStr.replace(" ", ""));
                ForeignTwowayMarketOldAct.this.loadChartData(ForeignTwowayMarketOldAct.this, params);
            }
        }
    };
    /**
     * Handles the SJ7003 sign-status response. The text is stored in jsonResponse before any
     * branch so openTradeActivity can forward it.
     */
    private EbsBaseHandler signStatusCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject JSON) throws JSONException {
            Logger.error(JSON.toString());
            ForeignTwowayMarketOldAct.this.jsonResponse = JSON.toString();
            boolean success = JSON.getBoolean("SUCCESS");
            Logger.error(success + "---------------------------------");
            if (success) {
                String signStat = JSON.getString("SIGN_STAT");
                // Only a sign status of "00" opens the trade screen. Any other status shows the
                // signing warning with the account and mobile number from the response.
                if ("00".equals(signStat)) {
                    ForeignTwowayMarketOldAct.this.openTradeActivity();
                    return;
                }
                String accountno = JSON.getString("ACCT_NO1");
                String phone = JSON.getString("MOBILE1");
                SigningWarning.showSigningWarning(ForeignTwowayMarketOldAct.this.context, accountno, phone);
                return;
            }
            String errCode = JSON.getString("ERRORCODE");
            // For this error code, the warning uses the account number from application state and
            // the mobile number from ConfigStore, because the failed response carries neither.
            if ("0450EPM00007".equals(errCode)) {
                String accountNum = CcbApplication.jsonResults().getAccountNo();
                String phoNum = ConfigStore.getValueWithFlag("MOBILENO", true);
                SigningWarning.showSigningWarning(ForeignTwowayMarketOldAct.this.context, accountNum, phoNum);
                return;
            }
            if ("0130Z1109213".equals(errCode)) {
                RequestHelper.showMessageDialog(null, ForeignTwowayMarketOldAct.this.getResources().getString(R.string.no_sign_notice));
            } else {
                handleDefaultErr(JSON);
            }
        }
    };
    /**
     * Handles the SJ7048 response. On success the branch code is stored in application state,
     * where queryBranchAndTransfer prefers it as BRANCHID for the follow-up sign query.
     */
    private EbsBaseHandler transferCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject JSON) throws JSONException {
            Logger.error(JSON.toString());
            boolean success = JSON.getBoolean("SUCCESS");
            Logger.error(success + "---------------------------------");
            if (success) {
                String branchCode = JSON.getString("branchCode");
                CcbApplication.jsonResults().setBranchCode(branchCode);
                String stockCode = JSON.getString("stock_card_code");
                // An empty stock_card_code stops the flow with a message dialog, and the sign
                // query is not sent.
                if ("".equals(stockCode)) {
                    RequestHelper.showMessageDialog(null, "证券登记失败");
                    return;
                } else {
                    ForeignTwowayMarketOldAct.this.queryBranchAndTransfer();
                    return;
                }
            }
            handleDefaultErr(JSON);
        }
    };
    /**
     * Maps each trade button to tradeType 1, 2 or 3 and records the view for replay after login. A
     * register flag of "1" runs the SJ7048 transfer first; "0" or any other value goes straight to
     * the sign query.
     */
    private final View.OnClickListener tradeTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tradeGold /* 2131494729 */:
                    ForeignTwowayMarketOldAct.this.tradeType = 1;
                    break;
                case R.id.delegationGold /* 2131494730 */:
                    ForeignTwowayMarketOldAct.this.tradeType = 2;
                    break;
                case R.id.pendingGold /* 2131494731 */:
                    ForeignTwowayMarketOldAct.this.tradeType = 3;
                    break;
            }
            ForeignTwowayMarketOldAct.this.pendingClickView = v;
            if ("0".equals(CcbApplication.jsonResults().getRegisterFlag())) {
                ForeignTwowayMarketOldAct.this.queryBranchAndTransfer();
            } else if ("1".equals(CcbApplication.jsonResults().getRegisterFlag())) {
                ForeignTwowayMarketOldAct.this.transferWithAnnuity();
            } else {
                ForeignTwowayMarketOldAct.this.queryBranchAndTransfer();
            }
        }
    };

    /**
     * Order matters here: periodTabs must exist before initPeriodTabs, setTabsClickable and
     * highlightTab, and progressBar and chartContainer must be found before loadChartData uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_twoway_trading_market_old);
        setupTitle();
        this.sensorManager = (SensorManager) getSystemService("sensor");
        this.vibrator = (Vibrator) getSystemService("vibrator");
        Sensor sensor = this.sensorManager.getDefaultSensor(1);
        // Accelerometer (type 1) at the normal delay (3). The listener is removed in onPause and
        // onStop, and registered again in onResume.
        this.sensorManager.registerListener(this, sensor, 3);
        this.context = this;
        this.dataParser = new ResponseParser();
        this.goldCache = new PageFileStore(this.context);
        this.rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        this.iconView = (ImageView) findViewById(R.id.iconView);
        this.nameView = (TextView) findViewById(R.id.nameView);
        this.changeView = (TextView) findViewById(R.id.changeView);
        this.changeDirectionView = (ImageView) findViewById(R.id.changeDirectionView);
        this.changeRateView = (TextView) findViewById(R.id.changeRateView);
        this.changeRateDirectionView = (ImageView) findViewById(R.id.changeRateDirectionView);
        this.highPriceView = (TextView) findViewById(R.id.highPriceView);
        this.lowPriceView = (TextView) findViewById(R.id.lowPriceView);
        this.refreshButton = (Button) findViewById(R.id.refreshButton);
        // The header is only bound when the extra is present, but later lines read
        // paperGoldProduct's type code without a check, so the extra is required.
        this.paperGoldProduct = (NobleMetalQuote) getIntent().getSerializableExtra("paperGold");
        if (this.paperGoldProduct != null) {
            bindProduct(this.paperGoldProduct);
            NobleMetalTradingMarketAct.bindPriceViews(this.changeView, this.changeDirectionView, this.changeRateView, this.changeRateDirectionView, this.highPriceView);
        }
        this.periodTabs = new ArrayList<>();
        initPeriodTabs();
        setTabsClickable(true);
        highlightTab(this.selectedTab);
        LinearLayout tradeView = (LinearLayout) findViewById(R.id.tradeGold);
        tradeView.setOnClickListener(this.tradeTypeClickListener);
        LinearLayout goldEntrust = (LinearLayout) findViewById(R.id.delegationGold);
        goldEntrust.setOnClickListener(this.tradeTypeClickListener);
        LinearLayout pendingOrderView = (LinearLayout) findViewById(R.id.pendingGold);
        pendingOrderView.setOnClickListener(this.tradeTypeClickListener);
        this.progressBar = (ProgressBar) findViewById(R.id.refreshProgress);
        this.chartContainer = (LinearLayout) findViewById(R.id.chartContainer);
        this.chartContainer.setBackgroundColor(-7829368);
        // The first chart is the one-day chart, requested with bondType "2" and never cached.
        this.selectedDays = 1;
        this.queryParams = new HashMap<>();
        this.queryParams.put("imgCode", this.paperGoldProduct.getTypeCode());
        this.queryParams.put("bondType", "2");
        String valStr = formatDateRange(this.selectedDays);
        this.queryParams.put("days", valStr.replace(" ", ""));
        loadChartData(this, this.queryParams);
        this.favoriteButton = (ImageView) findViewById(R.id.favorite);
        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForeignTwowayMarketOldAct.this.doFavorite();
            }
        });
        // The refresh button shares periodClickListener and is handled by its refreshButton case.
        this.refreshButton.setOnClickListener(this.periodClickListener);
    }

    /**
     * The order of the add calls sets each tab's index from 0 to 5. That index must match the
     * tabIndex values in periodClickListener and the index passed to highlightTab.
     */
    void initPeriodTabs() {
        TextView oneDay = (TextView) findViewById(R.id.gold_period1);
        oneDay.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(oneDay);
        TextView oneWeek = (TextView) findViewById(R.id.gold_period2);
        oneWeek.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(oneWeek);
        TextView oneMonth = (TextView) findViewById(R.id.gold_period3);
        oneMonth.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(oneMonth);
        TextView tverMonth = (TextView) findViewById(R.id.gold_period4);
        tverMonth.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(tverMonth);
        TextView sixMonth = (TextView) findViewById(R.id.gold_period5);
        sixMonth.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(sixMonth);
        TextView oneYear = (TextView) findViewById(R.id.gold_period6);
        oneYear.setOnClickListener(this.periodClickListener);
        this.periodTabs.add(oneYear);
    }

    private void setupTitle() {
        String titleText = getResources().getString(R.string.trading_market);
        super.useDefaultTitle(titleText, false, true);
    }

    /**
     * Maps product type codes to one of three icon drawables. An unrecognised code leaves the
     * view's background unchanged.
     */
    private void setProductIcon(String productCode, ImageView view) {
        if ("019999".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign53);
        } else if ("020001".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign55);
        } else if ("030001".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign54);
        } else if ("019995".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign53);
        } else if ("010002".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign53);
        } else if ("010003".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign53);
        } else if ("020002".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign55);
        } else if ("020003".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign55);
        } else if ("030002".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign54);
        } else if ("030003".equals(productCode)) {
            view.setBackgroundResource(R.drawable.foreign54);
        }
    }

    /**
     * Turns the click handling of all six period tabs on or off together. Used to block tab
     * presses while a chart is loading.
     */
    public void setTabsClickable(boolean clickable) {
        for (int i = 0; i < this.periodTabs.size(); i++) {
            this.periodTabs.get(i).setClickable(clickable);
        }
    }

    /**
     * Gives the tab at index the highlight drawable and clears the background of every other tab.
     * An index outside 0 to 5 leaves no tab highlighted.
     */
    public void highlightTab(int index) {
        for (int i = 0; i < this.periodTabs.size(); i++) {
            if (i == index) {
                this.periodTabs.get(i).setBackgroundResource(R.drawable.foreign34);
                this.periodTabs.get(i).setTextColor(-16777216);
            } else {
                this.periodTabs.get(i).setBackgroundColor(0);
                this.periodTabs.get(i).setTextColor(-1);
            }
        }
    }

    /**
     * For days 1, returns today's date alone. For larger values, returns the days dates before
     * today, newest first, joined by ";" with no trailing separator. For example, days 3 gives
     * yesterday;two days ago;three days ago in yyyy-MM-dd. For 0 or a negative value the loop does
     * not run and the result is empty.
     */
    public String formatDateRange(int days) {
        String returnDate;
        StringBuffer aa = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (days == 1) {
            Calendar cal = Calendar.getInstance();
            cal.add(5, 0);
            String date = sdf.format(cal.getTime());
            returnDate = date;
        } else {
            for (int i = 1; i < days + 1; i++) {
                Calendar cal2 = Calendar.getInstance();
                // Each date comes from a fresh Calendar offset by -i days from the current time.
                cal2.add(5, -i);
                String date2 = sdf.format(cal2.getTime());
                aa.append(date2);
                if (i != days) {
                    aa.append(";");
                }
            }
            String returnDate2 = aa.toString();
            returnDate = returnDate2;
        }
        return returnDate;
    }

    /**
     * Clears the chart, shows the progress bar and sets loading on the UI thread, then sends the
     * request on a new thread. The result always comes back through dataHandler: message 10 with
     * the JSON, or message 1 on an empty result or an exception.
     */
    private void loadChartData(Context context, HashMap<String, String> params) {
        this.chartContainer.removeAllViews();
        this.progressBar.setVisibility(View.VISIBLE);
        this.loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BTCRequest request = new BTCRequest();
                    // selectedDays is read on the worker thread when the request is built; the
                    // one-day period uses its own URL.
                    if (ForeignTwowayMarketOldAct.this.selectedDays == 1) {
                        request.setUrl(StringTable.decode(StringTable.DAY_CHART_URL));
                    } else {
                        request.setUrl(StringTable.decode(StringTable.HISTORY_CHART_URL));
                    }
                    request.setMethod("post");
                    request.setParams(params);
                    HttpRequester httpRequester = new HttpRequester(ForeignTwowayMarketOldAct.this.context);
                    httpRequester.setTimeout(45000);
                    httpRequester.setMustParamEnabled(false);
                    Map<String, Object> resultMap = httpRequester.requestForString(request);
                    String resultStr = (String) resultMap.get("RESULT_VALUE");
                    // An empty body sends message 1, which unlocks the tabs and leaves the chart
                    // empty.
                    if (BtwapUtils.isEmpty(resultStr)) {
                        ForeignTwowayMarketOldAct.this.dataHandler.sendEmptyMessage(1);
                        return;
                    }
                    // Multi-day results are saved under the same "<code>/<period>" keys that
                    // periodClickListener reads, so the next same-day press of that tab skips the
                    // network. The one-day chart is not saved.
                    ForeignTwowayMarketOldAct.this.goldCache = new PageFileStore(ForeignTwowayMarketOldAct.this.context);
                    if (ForeignTwowayMarketOldAct.this.selectedDays == 7) {
                        ForeignTwowayMarketOldAct.this.goldCache.writeGoldFile(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneWeek", resultStr, ForeignTwowayMarketOldAct.this.context);
                    } else if (ForeignTwowayMarketOldAct.this.selectedDays == 30) {
                        ForeignTwowayMarketOldAct.this.goldCache.writeGoldFile(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneMonth", resultStr, ForeignTwowayMarketOldAct.this.context);
                    } else if (ForeignTwowayMarketOldAct.this.selectedDays == 90) {
                        ForeignTwowayMarketOldAct.this.goldCache.writeGoldFile(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/threeMonth", resultStr, ForeignTwowayMarketOldAct.this.context);
                    } else if (ForeignTwowayMarketOldAct.this.selectedDays == 180) {
                        ForeignTwowayMarketOldAct.this.goldCache.writeGoldFile(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/sixMonth", resultStr, ForeignTwowayMarketOldAct.this.context);
                    } else if (ForeignTwowayMarketOldAct.this.selectedDays == 365) {
                        ForeignTwowayMarketOldAct.this.goldCache.writeGoldFile(ForeignTwowayMarketOldAct.this.paperGoldProduct.getCode() + "/oneYear", resultStr, ForeignTwowayMarketOldAct.this.context);
                    }
                    Message message = ForeignTwowayMarketOldAct.this.dataHandler.obtainMessage(10, resultStr);
                    ForeignTwowayMarketOldAct.this.dataHandler.sendMessage(message);
                } catch (Exception e) {
                    Message message2 = ForeignTwowayMarketOldAct.this.dataHandler.obtainMessage(1, null);
                    ForeignTwowayMarketOldAct.this.dataHandler.sendMessage(message2);
                    Logger.error(e.toString());
                } finally {
                    // The progress bar is hidden on the UI thread whether the request succeeded or
                    // failed.
                    ForeignTwowayMarketOldAct.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ForeignTwowayMarketOldAct.this.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                // Cleared once the request has ended, which lets the back key work again after a
                // shake refresh.
                ForeignTwowayMarketOldAct.this.shakeTriggered = false;
            }
        }).start();
    }

    /**
     * Draws only when asked to and when QuoteChartBuilder returns a view. In every case it
     * re-enables shake and the tabs and clears loading, ending the load begun by loadChartData.
     */
    public void showChart(boolean showChart) {
        if (showChart) {
            QuoteChartBuilder chartFactory = new QuoteChartBuilder(this);
            View chartView = chartFactory.createChartViewFromHistory(this.quoteList, this.selectedDays);
            if (chartView != null) {
                this.progressBar.setVisibility(View.GONE);
                this.chartContainer.removeAllViews();
                this.chartContainer.addView(chartView);
            }
        }
        this.canShake = true;
        setTabsClickable(true);
        this.loading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 65280 is the login round trip. After a successful login, the trade button
        // the user pressed before logging in is replayed, if one was recorded.
        if (resultCode == -1 && requestCode == 65280) {
            boolean loginStatus = CcbApplication.jsonResults().loginModule();
            if (loginStatus && this.pendingClickView != null) {
                this.tradeTypeClickListener.onClick(this.pendingClickView);
                return;
            }
            return;
        }
        // A result of -1 (RESULT_OK) with the codes 100 or 200, which doFavorite and
        // doFavorite4OnStart pass to RequestHelper.sendRequest, reruns the matching favourite
        // request.
        if (resultCode == -1 && requestCode == 100) {
            doFavorite();
        } else if (resultCode == -1 && requestCode == 200) {
            doFavorite4OnStart();
        }
    }

    /**
     * For each row, direction "1" shows the up arrow in red, "-1" the down arrow in green, and
     * anything else hides the arrow and uses white text. changeRateView receives the price,
     * highPriceView the volume and lowPriceView the low.
     */
    private void bindProduct(NobleMetalQuote quote) {
        setProductIcon(quote.getTypeCode(), this.iconView);
        this.nameView.setText(quote.getDisplayName());
        this.nameView.getPaint().setFakeBoldText(true);
        this.changeView.setText(AppHelper.formatMoney(quote.getChange()));
        if ("1".equals(quote.getDirection())) {
            this.changeDirectionView.setBackgroundResource(R.drawable.foreign31);
            this.changeDirectionView.setVisibility(View.VISIBLE);
            this.changeView.setTextColor(getResources().getColor(R.color.red));
        } else if ("-1".equals(quote.getDirection())) {
            this.changeDirectionView.setBackgroundResource(R.drawable.foreign32);
            this.changeDirectionView.setVisibility(View.VISIBLE);
            this.changeView.setTextColor(getResources().getColor(R.color.green));
        } else {
            this.changeDirectionView.setVisibility(View.INVISIBLE);
            this.changeView.setTextColor(getResources().getColor(R.color.white));
        }
        this.changeRateView.setText(AppHelper.formatMoney(quote.getPrice()));
        if ("1".equals(quote.getChangeDirection())) {
            this.changeRateDirectionView.setBackgroundResource(R.drawable.foreign31);
            this.changeRateDirectionView.setVisibility(View.VISIBLE);
            this.changeRateView.setTextColor(getResources().getColor(R.color.red));
        } else if ("-1".equals(quote.getChangeDirection())) {
            this.changeRateDirectionView.setBackgroundResource(R.drawable.foreign32);
            this.changeRateDirectionView.setVisibility(View.VISIBLE);
            this.changeRateView.setTextColor(getResources().getColor(R.color.green));
        } else {
            this.changeRateDirectionView.setVisibility(View.INVISIBLE);
            this.changeRateView.setTextColor(getResources().getColor(R.color.white));
        }
        this.highPriceView.setText(quote.getVolume());
        this.lowPriceView.setText(quote.getLow());
    }

    /**
     * Fetches the quote list with bondType "2" on a new thread and posts the body to
     * productHandler as message 10, even when empty, since the handler checks for that.
     */
    public void loadProductInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BTCRequest request = new BTCRequest();
                    request.setUrl(UrlConfig.marketTrendUrl);
                    request.setMethod("post");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bondType", "2");
                    request.setParams(params);
                    HttpRequester httpRequester = new HttpRequester(ForeignTwowayMarketOldAct.this.context);
                    httpRequester.setTimeout(45000);
                    httpRequester.setMustParamEnabled(false);
                    Map<String, Object> resultMap = httpRequester.requestForString(request);
                    String resultStr = (String) resultMap.get("RESULT_VALUE");
                    Message message = ForeignTwowayMarketOldAct.this.productHandler.obtainMessage(10, resultStr);
                    ForeignTwowayMarketOldAct.this.productHandler.sendMessage(message);
                } catch (Exception e) {
                    Message message2 = ForeignTwowayMarketOldAct.this.productHandler.obtainMessage(1, null);
                    ForeignTwowayMarketOldAct.this.productHandler.sendMessage(message2);
                    Logger.error(e.toString());
                }
            }
        }).start();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The accelerometer reports m/s², so a reading above 14 on any axis is well beyond gravity
     * alone. A shake is accepted only while canShake is set and no chart is loading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == 1 && this.canShake && !this.loading && (Math.abs(values[0]) > 14.0f || Math.abs(values[1]) > 14.0f || Math.abs(values[2]) > 14.0f)) {
            this.shakeTriggered = true;
            // Clearing canShake at once stops the further readings of the same shake from queuing
            // more refreshes.
            this.canShake = false;
            this.vibrator.vibrate(500L);
            Message msg = this.shakeHandler.obtainMessage();
            this.shakeHandler.sendMessageDelayed(msg, 600L);
        }
    }

    /**
     * Reloads the header quote and the current period's chart from the network. It never reads the
     * day's cache and always sends bondType "2", whichever tab is selected.
     */
    private void refreshOnShake() {
        this.canShake = false;
        loadProductInfo();
        this.queryParams = new HashMap<>();
        this.queryParams.put("imgCode", this.paperGoldProduct.getTypeCode());
        this.queryParams.put("bondType", "2");
        String valStr = formatDateRange(this.selectedDays);
        this.queryParams.put("days", valStr.replace(" ", ""));
        loadChartData(this, this.queryParams);
    }

    /**
     * While a shake refresh is in flight, the back key is consumed so the activity stays open
     * until the request ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.shakeTriggered) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers again after onPause or onStop removed the listener. The type 1 sensor is used at
     * delay 3, the same values as in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), 3);
    }

    @Override
    protected void onStop() {
        this.sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        this.sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Hands AnnuitySmsHelper a listener whose doTransfer builds and sends the SJ7048 request. The
     * card type is mapped through TradeDictionary.CardTypeMap. The values are read from
     * ConfigStore only when doTransfer runs, and the reply goes to transferCallback.
     */
    private void transferWithAnnuity() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<>();
                params.put("TXCODE", "SJ7048");
                params.put("SEND_ID_TYPE", TradeDictionary.CardTypeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
                params.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
                AnnuitySmsHelper.sendRequest(ForeignTwowayMarketOldAct.this, ForeignTwowayMarketOldAct.this.transferCallback, params, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Queues the SJ7003 sign-status query, whose reply goes to signStatusCallback. BRANCHID uses
     * the branch code stored by transferCallback when present, and falls back to getBranchId
     * otherwise.
     */
    private void queryBranchAndTransfer() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<>();
                params.put("TXCODE", "SJ7003");
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchCode())) {
                    params.put("BRANCHID", CcbApplication.jsonResults().getBranchCode());
                } else {
                    params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                }
                AnnuitySmsHelper.sendRequest(ForeignTwowayMarketOldAct.this, ForeignTwowayMarketOldAct.this.signStatusCallback, params, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Expects tradeType 1 to 3. Types 1 and 2 open the same screen with TRADETYPE "1" and "0", and
     * type 3 opens the order screen with the product name under "goldCode". Every path forwards
     * the last sign-status response.
     */
    void openTradeActivity() {
        Intent intent = null;
        if (this.tradeType == 1) {
            intent = new Intent(this.context, GoldTwowayTradeKTKCActivity.class);
            intent.putExtra("gold", this.paperGoldProduct.getName());
            intent.putExtra("TRADETYPE", "1");
        } else if (this.tradeType == 2) {
            intent = new Intent(this.context, GoldTwowayTradeKTKCActivity.class);
            intent.putExtra("gold", this.paperGoldProduct.getName());
            intent.putExtra("TRADETYPE", "0");
        } else if (this.tradeType == 3) {
            intent = new Intent(this.context, GoldTwowayTradeGuaDanActivity.class);
            intent.putExtra("goldCode", this.paperGoldProduct.getName());
            CcbApplication.jsonResults().addActivity("挂单", this);
        }
        intent.putExtra("jsonData", this.jsonResponse);
        startActivity(intent);
    }

    /**
     * Sends NFOC01 with the product name as product_code and the current favouriteState as the
     * operation. On status "01", opt_flag 0 or 2 marks the product followed (yellow star, state
     * "1") and 1 or 3 marks it not followed (gray star, state "0"). Any other status shows the
     * result as an error dialog.
     */
    private void doFavorite() {
        this.oprCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject JSON) throws JSONException {
                if (JSON != null) {
                    JSONArray response = JSON.getJSONArray("response");
                    JSONObject jsonObject = response.getJSONObject(0);
                    JSONObject resultJsonMap = jsonObject.getJSONObject("result");
                    String status = jsonObject.getString("status");
                    if ("01".equals(status)) {
                        String opt_flag = resultJsonMap.getString("opt_flag");
                        if ("0".equals(opt_flag)) {
                            RequestHelper.showMessageDialog(null, "关注成功");
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            ForeignTwowayMarketOldAct.this.favoriteState = "1";
                        } else if ("1".equals(opt_flag)) {
                            RequestHelper.showMessageDialog(null, "取消关注成功");
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            ForeignTwowayMarketOldAct.this.favoriteState = "0";
                        } else if ("2".equals(opt_flag)) {
                            RequestHelper.showMessageDialog(null, "该产品为已关注产品");
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            ForeignTwowayMarketOldAct.this.favoriteState = "1";
                        } else if ("3".equals(opt_flag)) {
                            RequestHelper.showMessageDialog(null, "该产品已取消关注");
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            ForeignTwowayMarketOldAct.this.favoriteState = "0";
                        }
                    } else {
                        RequestHelper.showErrorDialog(resultJsonMap);
                    }
                    doAfter200(true);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "NFOC01");
        params.put("product_code", this.paperGoldProduct.getName());
        params.put("product_type", "4");
        params.put("operation", this.favoriteState);
        RequestHelper.sendRequest(this, this.oprCallback, params, 100);
    }

    /**
     * When logged in, the current favourite state is queried so the star matches the server.
     * Otherwise the base class handling runs.
     */
    @Override
    public void onStartConn() {
        boolean loginStatus = CcbApplication.loginModule();
        if (loginStatus) {
            doFavorite4OnStart();
        } else {
            super.onStartConn();
        }
    }

    /**
     * Queries the favourite state with NFOC03. foc_status "1" gives a yellow star and state "1";
     * any other value gives a gray star and state "0". This keeps the next doFavorite's operation
     * value in step with the server.
     */
    private void doFavorite4OnStart() {
        this.qryCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject JSON) throws JSONException {
                if (JSON != null) {
                    JSONArray response = JSON.getJSONArray("response");
                    JSONObject jsonObject = response.getJSONObject(0);
                    JSONObject resultJSON = jsonObject.getJSONObject("result");
                    String status = jsonObject.getString("status");
                    if ("01".equals(status)) {
                        String foc_status = resultJSON.getString("foc_status");
                        if ("1".equals(foc_status)) {
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_yellow));
                            ForeignTwowayMarketOldAct.this.favoriteState = "1";
                        } else {
                            ForeignTwowayMarketOldAct.this.favoriteButton.setImageDrawable(ForeignTwowayMarketOldAct.this.getResources().getDrawable(R.drawable.fivestar_gray));
                            ForeignTwowayMarketOldAct.this.favoriteState = "0";
                        }
                    } else {
                        RequestHelper.showErrorDialog(resultJSON);
                    }
                    doAfter200(true);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "NFOC03");
        params.put("product_code", this.paperGoldProduct.getName());
        params.put("product_type", "4");
        RequestHelper.sendRequest(this, this.qryCallback, params, 200);
    }
}
