/*
 * Shows a live foreign-exchange quote list and polls it again on a timer. On connection start, the
 * currency catalogue request fills ForeignDataCache.itemMap. scheduleRefresh then reads the
 * interval preference and either fetches quotes directly or first loads the watch list, whose
 * codes decide which quotes count as favourites. fetchMarketList runs the HTTP request on a worker
 * thread and hands the raw string to dataHandler on the main thread, which sorts the quotes into
 * three lists, pushes them to the shared MarketViewManager and posts the next fetch. Every pending
 * fetch sits on refreshHandler, so each path that starts a new cycle clears it first, and a
 * broadcast can pause or resume the cycle.
 */
package com.symetor.foreign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.details.ForeignDataCache;
import com.symetor.foreign.details.ForeignMarketSettingActivity;
import com.symetor.foreign.details.ForeignPendingOrderInquireActivity;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.myviews.MarketViewManager;
import com.symetor.mpcnewtouch.util.LanguageStore;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the quote lists and timer state between responses; the lists are created once in initViews
 * and only cleared and refilled after that, so MarketViewManager keeps the same list objects.
 */
public class ForeignTradingMarketActivity extends CcbBaseAct {
    private Context context;
    private int loadMode;

    /*------外汇item对象------*/
    private List<QuoteInfo> favoriteList = null;
    /**
     * Quotes not in the watch list whose name or type equals "14"; rebuilt on every successful
     * response.
     */
    private List<QuoteInfo> specialList = null;
    /**
     * Quotes that are neither favourites nor special; rebuilt on every successful response.
     */
    private List<QuoteInfo> normalList = null;
    /**
     * Full parsed result of the latest response, replaced by a new list from the parser each time.
     */
    private List<QuoteInfo> productList = null;
    /**
     * Summary text from the parser, shown in refreshTimeView; when it is empty, the time view is
     * blanked.
     */
    public String refreshTime;
    /**
     * Preference value "0", "1" or "2" read from key "foreign" (default "1"); used as the key into
     * intervalMap and to pick the frequency label.
     */
    private String refreshFrequency;
    private Holding marketData;
    private ResponseParser marketParser;
    /*===其余控件对象===*/
    private LinearLayout contentLayout, pendingOrderLayout, webLayout;
    private RelativeLayout rootLayout;
    private TextView refreshTimeView, refreshFrequencyView;
    private PrefsReader systemInfo;
    private boolean refreshing = false;
    /**
     * Product codes from the watch-list response, matched against each quote's getRemark() to pick
     * favourites.
     */
    private List<String> favoriteCodes = null;
    private Boolean enabled = true;
    private boolean autoRefresh = true;
    /**
     * Delay in milliseconds between polls; starts at 6000 and is replaced from intervalMap when
     * the preference is read.
     */
    private long refreshInterval = 6000;
    /**
     * Created on the main thread in initViews, so every queued fetch starts from the main thread;
     * clearing it with removeCallbacksAndMessages(null) cancels the whole polling chain.
     */
    private Handler refreshHandler;
    /**
     * Maps the refreshFrequency value to a delay in milliseconds.
     */
    private HashMap<String, Long> intervalMap = null;
    /**
     * Skin value for this screen: 0 selects a white background, any other value black.
     */
    private int colorMode = 0;
    /**
     * Listens for pause and resume broadcasts; registered in initViews and unregistered in
     * onDestroy.
     */
    private AutoRefreshReceiver receiver = null;

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views with
        // findViewById.
        this.setContentView(R.layout.foreign_trading_market);
        setupTitle();
        // context must be set before any fetch or dialog, since fetchMarketList, showWarningDialog
        // and showErrorDialog all read it.
        context = this;
        initViews();
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there and may touch views; what 1 means the request threw, and what 10 carries the response
     * string.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A failed request only shows this warning and posts no further fetch, so
                    // polling stops until the refresh button, retry, onResume, watch-list load or
                    // a resume broadcast starts it again.
                    String price1401 = ForeignTradingMarketActivity.this.getResources().getString(R.string.tip_usd_price1401);
                    showWarningDialog(price1401);
                    break;
                case 10:
                    String result = (String) msg.obj;
                    // An empty response shows the retryable error dialog; like the warning path,
                    // it does not queue another fetch.
                    if (BtwapUtils.isEmpty(result)) {
                        String str = context.getResources().getString(
                                R.string.tip_request_no_response);
                        showErrorDialog(str);
                        break;
                    } else {
                        System.out.println("result:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            // The parser keeps the summary and status of this same response, which
                            // are read just below through getSummary and getResponseStatus.
                            productList = marketParser.parseCurrencyRates(result);
                            int iCount = productList.size();
                            marketData = new Holding();
                            refreshTime = marketParser.getSummary();
                            // With no summary the frequency label is left without a value;
                            // otherwise the label follows refreshFrequency.
                            if (TextUtils.isEmpty(refreshTime)) {
                                refreshTimeView.setText("");
                                refreshFrequencyView.setText("刷新频率：");
                            } else {
                                refreshTimeView.setText(refreshTime);
                                // "0" shows 6 seconds and "1" 30 seconds; any other value,
                                // including "2", shows 1 minute, matching the 6000, 30000 and
                                // 60000 ms in intervalMap.
                                if ("0".equals(refreshFrequency))
                                    refreshFrequencyView.setText("刷新频率：6秒");
                                else if ("1".equals(refreshFrequency))
                                    refreshFrequencyView.setText("刷新频率：30秒");
                                else
                                    refreshFrequencyView.setText("刷新频率：1分钟");
                            }
                            try {
                                // A parse that yields no quotes shows the server status code and
                                // message on two lines and queues no next fetch.
                                if (iCount < 1) {
                                    showErrorDialog(marketParser.getResponseStatus()
                                            .getCode() + "\n" + marketParser.getResponseStatus().getMessage());
                                } else {
                                    // Clearing first makes each response replace the lists rather
                                    // than append to them; the two ForeignDataCache lists are
                                    // static and shared, so they are rebuilt here too.
                                    specialList.clear();
                                    normalList.clear();
                                    favoriteList.clear();
                                    ForeignDataCache.selectedList.clear();
                                    ForeignDataCache.recentList.clear();
                                    for (int i = 0; i < productList.size(); i++) {
                                        QuoteInfo record = productList.get(i);
                                        // For a quote with name A and type B, selectedList gets
                                        // "A/B" and recentList gets "B/A", in the same order as
                                        // productList.
                                        String buySell = record.getName() + "/" + record.getType();
                                        String sellBuy = record.getType() + "/" + record.getName();
                                        ForeignDataCache.selectedList.add(buySell);
                                        ForeignDataCache.recentList.add(sellBuy);
                                        // The watch-list match wins: a favourite never goes into
                                        // the special or normal list, even if its name or type is
                                        // "14".
                                        if (favoriteCodes.contains(record.getRemark())) {
                                            Logger.info("===自选汇" + i);
                                            favoriteList.add(record);
                                        } else {
                                            if ("14".equals(record.getName()) || "14".equals(record.getType()))
                                                specialList.add(record);
                                            else
                                                normalList.add(record);
                                        }
                                    }
                                    refreshMarketView();
                                    // The next poll is queued only after a successful, non-empty
                                    // response, so each response schedules the one after it.
                                    if (autoRefresh) {
                                        refreshHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                fetchMarketList(context, 0);
                                            }
                                        }, refreshInterval);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while sorting or drawing is only logged, and the
                                // next fetch is then not queued.
                                Logger.error(e.toString());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run once before onResume, which uses rootLayout, intervalMap and refreshHandler created
     * here.
     */
    public void initViews() {
        favoriteList = new ArrayList<QuoteInfo>();
        specialList = new ArrayList<QuoteInfo>();
        normalList = new ArrayList<QuoteInfo>();
        marketParser = new ResponseParser();
        favoriteCodes = new ArrayList<String>();
        refreshHandler = new Handler();
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // MarketViewManager is a singleton; the view it creates is attached here and filled later
        // through refreshMarketView.
        View listView = MarketViewManager.getInstance().createView(this);
        contentLayout.addView(listView);
        MarketViewManager.getInstance().setTargetClass(ForeignMarketActivity.class);
        refreshTimeView = (TextView) findViewById(R.id.refresh_time);
        refreshFrequencyView = (TextView) findViewById(R.id.refresh_frequency);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewLauncher wvl = new WebViewLauncher((ForeignTradingMarketActivity.this));
                wvl.setTitle(getResources().getString(R.string.hasUrlToMarketBtn));
                String url = StringTable.decode(StringTable.encodedTable11);
                wvl.open(url, true, true);
            }
        });
        /*----查看外汇所有委托(预约挂单)----*/
        pendingOrderLayout = (LinearLayout) findViewById(R.id.foreign_pendingorder_layout);
        pendingOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForeignTradingMarketActivity.this, ForeignPendingOrderInquireActivity.class));
            }
        });
        /*----外汇行情设置----*/
        findViewById(R.id.iv_top_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForeignTradingMarketActivity.this, ForeignMarketSettingActivity.class);
                startActivity(intent);
            }
        });
        /*----刷新行情按钮----*/
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the queue before fetching keeps a single chain: without it, the fetch
                // already queued and this one would each post a follow-up.
                refreshHandler.removeCallbacksAndMessages(null);
                fetchMarketList(context, 0);
            }
        });

        /*----默认的刷新频率----*/
        intervalMap = new HashMap<String, Long>();
        // Keys match the refreshFrequency values; any other value makes intervalMap.get return
        // null, and unboxing that into refreshInterval throws, which callers catch and log,
        // keeping the old interval.
        intervalMap.put("0", 6000l);
        intervalMap.put("1", 30000l);
        intervalMap.put("2", 60000l);
        /*---注册广播---*/
        receiver = new AutoRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chinawrold.autoRefush");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        // Everything below except the skin and background runs only when MarketViewManager already
        // has an adapter.
        super.onResume();
        SkinManager.getInstance(context);
        colorMode = SkinManager.getSkinValue("ForeignBuySellHF");
        // Skin value 0 gives a white background; anything else gives black.
        rootLayout.setBackgroundColor(colorMode == 0 ? Color.WHITE : Color.BLACK);
        MarketViewManager.getInstance().refreshTheme();
        if (MarketViewManager.getInstance().getAdapter() != null) {
            MarketViewManager.getInstance().getAdapter().reloadConfig();
            MarketViewManager.getInstance().getAdapter().notifyDataSetChanged();
            systemInfo = new PrefsReader(context, "systeminfo_v2",
                    Context.MODE_PRIVATE);
            // Drops fetches queued before the pause so resuming does not start a second chain.
            refreshHandler.removeCallbacksAndMessages(null);
            try {
                refreshFrequency = systemInfo.getString(
                        "foreign", "1");
                // For example, a stored "1" gives 30000 ms; an unknown value throws here, and the
                // catch then skips the postDelayed below as well.
                refreshInterval = intervalMap.get(refreshFrequency);
                if ("0".equals(refreshFrequency))
                    refreshFrequencyView.setText("刷新频率：6秒");
                else if ("1".equals(refreshFrequency))
                    refreshFrequencyView.setText("刷新频率：30秒");
                else
                    refreshFrequencyView.setText("刷新频率：1分钟");
                systemInfo = new PrefsReader(context, "systeminfo_v2",
                        Context.MODE_PRIVATE);
                int curLan = LanguageStore.getLanguage(context);
                // Language 0 sets ForeignDataCache.enabled to true; any other language sets it to
                // false.
                if (curLan == 0) {
                    ForeignDataCache.enabled = true;
                } else {
                    ForeignDataCache.enabled = false;
                }
                // After resume, the first fetch waits one full interval instead of running at
                // once.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchMarketList(context, 0);
                    }
                }, refreshInterval);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            // When allowed, the watch-list load clears the queue and fetches right away once its
            // response arrives.
            if (CcbApplication.canLoadWatchList())
                loadWatchList();
        }
    }

    private void setupTitle() {
        super.useDefaultTitle("外汇行情", false, true);
    }

    @Override
    public void onStartConn() {
        // Starts the chain: the currency catalogue loads first, and its handler calls
        // scheduleRefresh, which leads to the first quote fetch.
        this.loadCurrencyList();
        super.onStartConn();
    }

    public void refreshMarketView() {
        // Hands the three list objects and the shared itemMap to the singleton; since the same
        // lists are cleared and refilled, this call is what makes the view show the new contents.
        MarketViewManager.getInstance().setData(specialList, normalList, favoriteList, ForeignDataCache.itemMap);
    }

    /***
     * 自选汇请求
     */
    public void loadWatchList() {
        // Requests the user's watch list with product type "1"; the codes replace favoriteCodes
        // and a fresh fetch follows.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NFOC02");
        params.put("product_type", "1");
        RequestHelper.sendRequest(ForeignTradingMarketActivity.this, new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jo) throws JSONException {
                Logger.info("关注列表：" + jo.toString());
                // 判断返回是否包含错误码
                boolean strErr = Boolean.valueOf(jo.toString().contains("errCode"));
                if (!strErr) {
                    JSONArray list = jo.getJSONArray("response");
                    JSONObject ob = (JSONObject) list.get(0);
                    JSONObject result = ob.getJSONObject("result");
                    // A total_rec of "0" empties the codes, so no quote becomes a favourite.
                    if ("0".equals(result.getString("total_rec"))) {
                        favoriteCodes.clear();
                    } else {
                        // Cleared before refilling so repeated loads never duplicate codes.
                        favoriteCodes.clear();
                        JSONArray productList = result.getJSONArray("productList");
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject object = productList.getJSONObject(i);
                            String code = object.getString("product_code");
                            favoriteCodes.add(code);
                        }
                    }
                    /*---移除重复的监听---*/
                    if (refreshHandler != null) {
                        refreshHandler.removeCallbacksAndMessages(null);
                        fetchMarketList(context, 0);
                    }
                }
            }
        }, params);
    }
    /**
     * 货币种类列表请求
     */
    public void loadCurrencyList() {
        // Requests the currency catalogue; each entry is stored in ForeignDataCache.itemMap under
        // its curType, with the Chinese description as value and id and the English one as title.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0031");
        RequestHelper.sendRequest(ForeignTradingMarketActivity.this, new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jo) throws JSONException {
                // 判断返回是否包含错误码
                boolean strErr = Boolean.valueOf(jo.toString().contains("errCode"));
                if (!strErr) {
                    JSONArray list = jo.getJSONArray("response");
                    JSONObject ob = (JSONObject) list.get(0);
                    JSONObject result = ob.getJSONObject("result");
                    JSONArray List = result.getJSONArray("List");
                    // Cleared first so currencies missing from this response do not stay in the
                    // map.
                    ForeignDataCache.itemMap.clear();
                    for (int i = 0; i < List.length(); i++) {
                        JSONObject object = List.getJSONObject(i);
                        KeyValueRecord record = new KeyValueRecord();
                        String curDesCn = object.getString("curDesCn");
                        String curDesEn = object.getString("curDesEn");
                        String curType = object.getString("curType");
                        record.setValue(curDesCn);
                        record.setTitle(curDesEn);
                        record.setId(curDesCn);
                        ForeignDataCache.itemMap.put(curType, record);
                    }
                } else
                    handleDefaultErr(jo);
                // Runs whether or not the response held an error, so quotes still load, with an
                // empty or older itemMap in the error case.
                scheduleRefresh();
            }
        }, params);
    }

    /***
     * 设置刷新和自选汇加载的权限
     */
    public void scheduleRefresh() {
        // Reads the language and interval preferences and then starts quote loading, either
        // directly or through the watch list.
        systemInfo = new PrefsReader(context, "systeminfo_v2",
                Context.MODE_PRIVATE);
        int curLan = LanguageStore.getLanguage(context);
        if (curLan == 0) {
            ForeignDataCache.enabled = true;
        } else {
            ForeignDataCache.enabled = false;
        }
        String refreshState = systemInfo.getString("foreign_auto", "true");
        autoRefresh = true;
        Logger.info("行情自动刷新=" + refreshState + "行情刷新时间 =" + refreshFrequency);
        if (autoRefresh) {
            try {
                refreshFrequency = systemInfo.getString(
                        "foreign", "1");
                // For example, "2" gives 60000 ms; an unknown value throws and is logged, leaving
                // refreshInterval unchanged.
                refreshInterval = intervalMap.get(refreshFrequency);
                refreshFrequencyView.setText("刷新频率：");
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        } else {
            refreshFrequencyView.setText("刷新频率：");
        }
        // Without watch-list permission quotes are fetched at once; otherwise loadWatchList
        // fetches them, but only when its response has no error.
        if (!CcbApplication.canLoadWatchList()) {
            fetchMarketList(context, 0);
        } else
            loadWatchList();
    }

    private void fetchMarketList(final Context context, final int mode) {
        // Stored for the current request; every caller shown passes 0.
        loadMode = mode;
        // The loading dialog is shown on the application's current activity and closed in the
        // finally block, whether or not the request fails.
        final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication.getInstance().currentActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BTCRequest mData = new BTCRequest();
                    // Posted to the mobile base URL with a 45-second timeout and without the usual
                    // mandatory parameters.
                    mData.setUrl(UrlConfig.getMobileUrl() + "/mbs_web/invest_fexchange_clientList8.do");
                    mData.setMethod("post");

                    HttpRequester httpRequester = new HttpRequester(ForeignTradingMarketActivity.this.context);
                    httpRequester.setTimeout(45000);
                    httpRequester.setMustParamEnabled(false);
                    Map resultMap = httpRequester
                            .requestForString(mData);
                    // The raw response string from the result map; dataHandler's empty check
                    // decides whether it is treated as no response.
                    String result = (String) resultMap.get("RESULT_VALUE");
                    // Parsing is handed to the main thread through dataHandler, so the worker
                    // never touches views or the quote lists.
                    Message msg = dataHandler.obtainMessage(10, result);
                    dataHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any request failure becomes message 1, which shows the warning dialog
                    // instead of the error dialog.
                    Message msg = dataHandler.obtainMessage(1, null);
                    dataHandler.sendMessage(msg);
                    Logger.error(e.toString());
                } finally {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
                refreshing = false;
            }
        }).start();
    }

    /***
     * @param message
     * @return void
     * @Description: 警告
     */
    public void showWarningDialog(String message) {
        // Shows a one-button warning, and only when context is an Activity.
        if (context instanceof Activity) {
            Context dlgContext = context;
            Activity act = (Activity) context;
            if (!(context instanceof MainActivity)) {
                Activity parentAct = act;
                // Walks up the parent chain to the outermost activity; if that is MainActivity,
                // the dialog is built on MainActivity.getInstance() instead of this activity.
                while (parentAct.getParent() != null) {
                    act = parentAct;
                    parentAct = act.getParent();
                }
                if (parentAct instanceof MainActivity) {
                    dlgContext = MainActivity.getInstance();
                }
            }
            // The dialog is shown first and its window content is replaced at the end with the
            // inflated layout.
            final Dialog dialog = new AlertDialog.Builder(dlgContext).create();
            dialog.show();
            // Not cancelable, so only the confirm button closes it.
            dialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(dlgContext);
            View v = inflater.inflate(R.layout.twzh_confirm_dialog, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iconInDialog);
            iv.setPadding(0, 0, LayoutConfig.gapC, 0);
            iv.setImageResource(R.drawable.warning);
            LinearLayout buttonLayout = (LinearLayout) v
                    .findViewById(com.symetor.common.R.id.buttonLayout);
            LinearLayout mBottomLayout = (LinearLayout) v
                    .findViewById(R.id.mainDetailLayout);
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setTextColor(context.getResources().getColor(
                    LayoutConfig.whiteColorId));
            tv.setTextSize(DisplayUtils.scaleTextSize(this,
                    LayoutConfig.summaryTextSize));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mBottomLayout.addView(tv, lp);
            Button submit = new Button(context);
            submit.setText(R.string.confirm_btn);
            submit.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
            submit.setTextColor(LayoutConfig.highlightColor);
            submit.setTextSize(DisplayUtils.scaleTextSize(this,
                    LayoutConfig.valueTextSize));
            buttonLayout.addView(submit, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    LayoutConfig.tabHeight));
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Window window = dialog.getWindow();
            window.setContentView(v);
        }
    }

    /***
     * @param error
     * @return void
     * @Description: 错误提示对话框 , 可重试
     */
    private void showErrorDialog(String error) {
        // Same layout as the warning, but with cancel and retry buttons; context is this activity,
        // set in onCreate, so the cast holds.
        Context dlgContext = context;
        Activity act = (Activity) context;
        if (!(context instanceof MainActivity)) {
            Activity parentAct = act;
            while (parentAct.getParent() != null) {
                act = parentAct;
                parentAct = act.getParent();
            }
            if (parentAct instanceof MainActivity) {
                dlgContext = MainActivity.getInstance();
            }
        }
        final Dialog dialog = new AlertDialog.Builder(dlgContext).create();
        dialog.show();
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(dlgContext);
        View v = inflater.inflate(R.layout.twzh_confirm_dialog, null);

        ImageView iv = (ImageView) v.findViewById(R.id.iconInDialog);
        iv.setPadding(0, 0, LayoutConfig.gapC, 0);
        iv.setImageResource(R.drawable.warning);
        LinearLayout buttonLayout = (LinearLayout) v
                .findViewById(com.symetor.common.R.id.buttonLayout);
        LinearLayout mBottomLayout = (LinearLayout) v
                .findViewById(R.id.mainDetailLayout);
        TextView tv = new TextView(context);
        tv.setText(error);
        tv.setTextColor(context.getResources().getColor(
                LayoutConfig.whiteColorId));
        tv.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.summaryTextSize));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomLayout.addView(tv, lp);
        Button submit = new Button(context);
        submit.setText(context.getResources().getString(
                R.string.cancel_btn));
        submit.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
        submit.setTextColor(LayoutConfig.highlightColor);
        submit.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.valueTextSize));
        // Weight 1 makes the cancel and retry buttons share the row equally.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                LayoutConfig.tabHeight, 1f);
        buttonLayout.addView(submit, lp1);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button retry = new Button(context);
        retry.setText(context.getResources().getString(R.string.retry_btn));
        retry.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
        retry.setTextColor(LayoutConfig.highlightColor);
        retry.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.valueTextSize));
        buttonLayout.addView(retry, lp1);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the queue before fetching so only one polling chain runs
                // afterwards.
                refreshHandler.removeCallbacksAndMessages(null);
                fetchMarketList(context, 0);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(v);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued fetches stops any poll from running after the activity is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * A "data" extra containing "1" restarts polling after one interval; otherwise one containing
     * "0" stops it. The "1" test comes first, so a value such as "10" restarts.
     */
    class AutoRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getStringExtra("data");
            Logger.info("=================" + str);
            if (str.contains("1")) {
                if (autoRefresh) {
                    // The queue is cleared before posting so the restart does not add a second
                    // chain.
                    refreshHandler.removeCallbacksAndMessages(null);
                    refreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchMarketList(ForeignTradingMarketActivity.this.context, 0);
                        }
                    }, refreshInterval);
                }
            } else if (str.contains("0")) {
                if (autoRefresh || refreshHandler != null) {
                    // Stops polling until the refresh button, retry, onResume or a later "1"
                    // broadcast starts it again.
                    refreshHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    }
}
