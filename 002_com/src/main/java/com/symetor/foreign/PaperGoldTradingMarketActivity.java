/*
 * Shows a screen of account precious-metal quotes. onCreate builds the header and four bottom menu
 * entries, then calls loadBondList, which fetches the quote list on a worker thread and posts the
 * raw text to dataHandler. dataHandler parses the text with dataParser, starts the periodic
 * refresh thread on the first load, and passes each item's code and name to the QuoteListManager
 * singleton, which builds the quote view. The refresh thread calls requestBondData once per
 * interval and posts to refreshHandler, which fills the static price views for the item matching
 * selectedCode. Separately, sendMarketRequest posts a session-bound request, and messageHandler
 * turns its reply into a login prompt, an alert or a switch to BTCBankActivity; the shakeReady and
 * shakeTriggered flags are shared by the sensor callback, the dialogs and several handlers.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.foreign.accmetals.AccMetalsRequester;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户贵金属行情界面
 */
public class PaperGoldTradingMarketActivity extends CcbBaseAct implements
        SensorEventListener {

    // ///// 常量定义 ////////

    private final String productCode = "SFC001";
    /**
     * Sent as the BRANCHID value in initRequestParams.
     */
    private final String allMarker = "*";
    private final String productCodeAlt = "SFC010";

    /**
     * passwordKey and titleNameKey are the keys that initRequestParams writes into
     * responseParser.params; the password entry is set to an empty string there.
     */
    private final String passwordKey = "pwd";
    private final String titleNameKey = "TITLENAME";
    private final String secCodeKey = "secCode";
    private final String functionFlagKey = "FTIONFLAG";
    private final String typeKey = "TYPE";

    // //////// 全局变量 //////////////////////
    private Context appContext;

    /**
     * Receives the outcome of loadBondList: what 10 carries the raw response string, and what 1
     * means the worker threw an exception.
     */
    private Handler dataHandler;

    /**
     * Replaced by each parse in dataHandler and refreshHandler. Both handlers run on the main
     * thread, so the list is never swapped while a handler loop is reading it.
     */
    private ArrayList<StockQuote> marketItems;

    /**
     * Filled from getPrice of each item and passed to QuoteListManager.loadSymbols together with
     * itemNames. Entry i of both lists comes from the same item, so the two lists must stay
     * aligned by index.
     */
    private ArrayList<String> itemCodes;

    private ArrayList<String> itemNames;
    // ////////////////页面刷新相关/////////////////
    private Handler refreshHandler;

    /**
     * Set to 2 in onCreate. The refresh thread multiplies it by 60000 on every cycle, so 2 gives a
     * 120000 ms sleep, and 0 falls back to 30000 ms.
     */
    private int refreshMinutes; // 刷新时间

    /**
     * Written by loadBondList and read later by dataHandler on the main thread. Only mode 0 starts
     * the refresh thread, and the retry button also passes 0.
     */
    private int loadMode; // 数据加载模式、页面初始化为0

    /**
     * Loop condition of the refresh thread; startRefreshThread sets it true and onDestroy sets it
     * false.
     */
    private boolean refreshing; // 自动刷新标志

    /**
     * refreshHandler updates the bound price views only when this is non-empty and equal to an
     * item's getCode.
     */
    private String selectedCode; // 当前显示指数编码

    /**
     * Cleared by MyBroadReceiver when the close action arrives.
     */
    private boolean active; // 页面是否激活

    /**
     * Gate for onSensorChanged: a shake counts only while this is true. It is cleared by the shake
     * itself and by shakeHandler. It is set again by onResume, by a load that returns items, by
     * dismissHandler and by the message dialog's button.
     */
    private boolean shakeReady; // 摇动刷新标志
    /**
     * Set when a shake is detected; cleared by onResume and at the end of every loadBondList
     * worker.
     */
    private boolean shakeTriggered; // 摇动刷新标志
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Receives the message posted 600 ms after a shake and clears shakeReady.
     */
    private Handler shakeHandler;

    // //////////// 报价刷新：线程类实现方式 ///////
    private Thread refreshThread = null;

    // 界面数据刷新Handler
    private Handler messageHandler;

    /**
     * Holds the refreshFlag value returned with each parsed quote list.
     */
    private PrefsReader systemPrefs; // 系统预置信息

    /**
     * Its metal_zhgjs entry picks the refresh interval that dataHandler gives QuoteListManager.
     */
    private PrefsReader metalPrefs = null; // 贵金属

    // ////////////行情显示相关/////////////////////
    private static TextView buyPriceText = null; // 买入价格

    /**
     * These views are static so that bindPriceViews can set them without an instance.
     * showMarketItem checks each row's pair of views for null before writing to it.
     */
    private static ImageView buyArrowImage = null; // 买入价格升降

    private static TextView sellPriceText = null; // 卖出价格

    private static ImageView sellArrowImage = null; // 卖出价格升降

    private static TextView updateTimeText = null; // 更新时间

    // ////////////
    private HashMap<String, String> requestParams;

    /**
     * The application object, cast in initRequestParams. It supplies the session key, the second
     * session key and the user id for both initRequestParams and sendMarketRequest.
     */
    private CcbApplication app;

    /**
     * Created in initRequestParams with history kept, long timeout off and cache on.
     * messageHandler renders sendMarketRequest replies with it and stores it on the application
     * before opening BTCBankActivity.
     */
    private WapViewController responseParser;

    /**
     * Parses quote-list responses. getResponseInfo reflects the latest parseQuoteList call, so
     * both handlers read it only after parsing.
     */
    private ResponseParser dataParser;

    /**
     * Assigned twice: in onCreate with a null controller, then again in initRequestParams with
     * responseParser.
     */
    private FormDataResolver viewRenderer;

    /**
     * Kept as a field so the worker thread in sendMarketRequest can read it. A later call to
     * sendMarketRequest replaces it.
     */
    private BTCRequest request;

    /**
     * Sets shakeReady again when the retry dialog's confirm button posts to it 500 ms after
     * closing the dialog.
     */
    private Handler dismissHandler;

    /**
     * The two labels are passed to QuoteListManager.attach once a load returns items.
     */
    private TextView priceLabelOne;

    private TextView priceLabelTwo;

    /**
     * The four menu entries. highlightMenu relies on the order consult, inquiry, notice, settings
     * to match its arrays of icons and texts.
     */
    private LinearLayout consultLayout;

    private LinearLayout inquiryLayout;

    private LinearLayout noticeLayout;

    private LinearLayout settingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise every lookup
        // returns null.
        setContentView(R.layout.b2cmall_paper_gold_trading_market_layout);
        initTitle();

        // Refresh interval in minutes. Its first use is after the first successful load, so it can
        // be changed before then.
        refreshMinutes = 2;
        active = true;
        shakeReady = false;
        shakeTriggered = false;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // appContext is the activity itself. This makes the instanceof Activity checks in the
        // dialogs true and the casts to Activity succeed.
        appContext = this;
        // Created before loadBondList starts, because dataHandler parses with it as soon as the
        // worker replies.
        dataParser = new ResponseParser();
        ((CcbApplication) this.getApplicationContext())
                .registerActivity(PaperGoldTradingMarketActivity.this);
        // Both preference readers are opened before the first load, since the handlers read and
        // write them.
        systemPrefs = new PrefsReader(PaperGoldTradingMarketActivity.this,
                "systeminfo_v2",
                Context.MODE_PRIVATE); // 系统预置信息

        metalPrefs = new PrefsReader(PaperGoldTradingMarketActivity.this,
                "noble_metal",
                Context.MODE_PRIVATE); // 贵金属

        // Temporary renderer without a controller; initRequestParams replaces it a few lines
        // below.
        viewRenderer = new FormDataResolver(PaperGoldTradingMarketActivity.this, null);
        ((Button)findViewById(R.id.pull_data)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pull_data button only pushes the current time to the QuoteListManager
                // singleton.
                QuoteListManager.getInstance().pushCurrentTime();
            }
        });

        // 固定控件名称
        TextView priceUpper = (TextView) findViewById(R.id.tv_title_price_upper);
        // Header captions are fixed text, not taken from the response. All three use the caption
        // size scaled by DisplayUtils for this screen.
        priceUpper.setText(appContext.getResources().getString(
                R.string.fundprompt1));
        priceUpper
                .setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));

        TextView priceUp = (TextView) findViewById(R.id.tv_title_price_up);
        priceUp.setText("客户买入价");
        priceUp.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.captionTextSize));

        TextView priceShock = (TextView) findViewById(R.id.tv_title_price_shock);
        priceShock.setText("客户卖出价");
        priceShock.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.captionTextSize));

        // Creates app, requestParams and responseParser, which sendMarketRequest and
        // messageHandler need later.
        initRequestParams();
        // Mode 0 marks the first load, so a parse that returns items starts the refresh thread.
        loadBondList(appContext, 0);

        // These lookups come after the load starts but are still in time. dataHandler runs on the
        // main thread, which handles the reply only after onCreate returns.
        priceLabelOne = (TextView) findViewById(R.id.label_price_one);
        priceLabelTwo = (TextView) findViewById(R.id.label_price_two);
        consultLayout = (LinearLayout) findViewById(R.id.layout_hint_info);
        consultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry is highlighted before its action runs, so the selection shows even if
                // the action opens another screen.
                highlightMenu(consultLayout);
                WebViewLauncher launcher = new WebViewLauncher(
                        PaperGoldTradingMarketActivity.this);
                launcher.setTitle(getResources().getString(
                        R.string.b2c_noble_consult_prompt));
                // The consult page address is read from StringTable and opened in the in-app web
                // view.
                launcher.open(
                        StringTable.decode(StringTable.consultPageUrl), true,
                        true);
            }
        });

        noticeLayout = (LinearLayout) findViewById(R.id.layout_attention);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightMenu(noticeLayout);
                // Opens the notice screen; no extras are passed.
                Intent intent = new Intent(appContext, PaperGoldNoticeMainAct.class);
                startActivity(intent);
            }
        });
        settingsLayout = (LinearLayout) findViewById(R.id.layout_settings);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightMenu(settingsLayout);
                Intent intent = new Intent(appContext, MarketUpdateSettingAct.class);
                // MarketUpdateSettingAct receives type 1 and id 1 as intent extras.
                intent.putExtra("type", 1);
                intent.putExtra("id", 1);
                startActivity(intent);
            }
        });
        inquiryLayout = (LinearLayout) findViewById(R.id.layout_inquiry);
        inquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightMenu(inquiryLayout);
                // Queries the inquiry status. onActivityResult repeats this query when request
                // code 100 returns RESULT_OK.
                AccMetalsRequester.queryAccMetalsStatus((Context) PaperGoldTradingMarketActivity.this);
            }
        });
    }

    /**
     * Builds a post request from the session values and sends it on a worker thread. The reply
     * reaches messageHandler as what 200 for result codes 200, 701 and 702, and as what 201 for a
     * null response or any other code. In this class it is called only from onActivityResult after
     * a login with request code 700.
     */
    private void sendMarketRequest() {

        request = new BTCRequest();
        // The URL is the application key prefix followed by the decoded request path.
        String url = StringTable.getAppKey() // 提供地址前缀
                + StringTable.decode(StringTable.marketRequestPath); // 提供URL后缀
        request.setUrl(url);
        // The session values are written again here. A request sent after a login therefore
        // carries the new values, not those stored by initRequestParams.
        requestParams.put("SKEY", app.getSessionKey());
        requestParams.put("MBSKEY", app.getMbsSessionKey());
        requestParams.put("USERID", app.getLoginUserId());
        request.setParams(requestParams);
        request.setMethod("post");
        // The loading dialog is shown before the thread starts, and the worker closes it after
        // posting its message.
        final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication
                .jsonResults().currentActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> response;
                HttpRequester requester;
                requester = new HttpRequester(appContext);
                // 1.设置超时时间
                requester.setTimeout(45 * 1000);
                // 2.设置必须参数是否使用
                requester.setMustParamEnabled(true);
                // 3.发送请求
                response = requester.requestForString(request);

                // A null response and an unknown result code both become what 201, which shows the
                // communication error.
                if (response == null) {
                    Message msg = messageHandler.obtainMessage(201, null);
                    messageHandler.sendMessage(msg);
                } else {
                    // Codes 702 and 701 also take the success path, because messageHandler turns
                    // them into login prompts.
                    if ("200".equals(response.get("RESULT_CODE"))
                            || "702".equals(response.get("RESULT_CODE"))
                            || "701".equals(response.get("RESULT_CODE"))) {
                        // 返回响应数据，或者展示错误页面
                        Message msg = messageHandler.obtainMessage(200,
                                response);
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler
                                .obtainMessage(201, null);
                        messageHandler.sendMessage(msg);
                    }
                }
                // 过程完毕后消除进度框
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }

        }).start();

    }

    /**
     * 初始化请求参数
     */
    private void initRequestParams() {

        // The controller is created first, because the renderer and the params below depend on it.
        responseParser = new WapViewController(appContext);
        responseParser.setKeepHistory(true);
        // 关闭长超时功能
        responseParser.setLongTimeout(false);
        // 开启缓存功能
        responseParser.setCacheEnabled(true);
        viewRenderer = new FormDataResolver(appContext, responseParser);
        app = (CcbApplication) appContext.getApplicationContext();
        requestParams = new HashMap<String, String>();
        // responseParser.params carries an empty password value and the title text for rendered
        // pages.
        responseParser.params.put(passwordKey, "");
        responseParser.params.put(titleNameKey,
                appContext.getResources().getString(R.string.b2c_firm_title));
        // 参数添加
        requestParams.put("BRANCHID", allMarker); // 分行号表字段
        // These session values can change after a login; sendMarketRequest overwrites them before
        // sending.
        requestParams.put("SKEY", app.getSessionKey());
        requestParams.put("MBSKEY", app.getMbsSessionKey());
        requestParams.put("USERID", app.getLoginUserId());

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title bar shows the fixed screen name; the two flags go to the base class unchanged.
        super.useDefaultTitle("账户贵金属", false, true);
    }

    /**
     * Marks the tapped entry as selected and resets the other three, matching entries by view id.
     * Index i in the three arrays refers to the same entry, so reordering one array without the
     * others would highlight the wrong text.
     */
    private void highlightMenu(View v) {
        LinearLayout[] layouts = {consultLayout, inquiryLayout, noticeLayout, settingsLayout};
        ImageButton [] imageButtons = {
                (ImageButton) findViewById(R.id.btn_hint_info),
                (ImageButton) findViewById(R.id.btn_inquiry),
                (ImageButton) findViewById(R.id.btn_attention),
                (ImageButton) findViewById(R.id.btn_settings),
        };
        TextView [] texts = {
                (TextView) findViewById(R.id.text_btn_hint_info),
                (TextView) findViewById(R.id.text_btn_inquiry),
                (TextView) findViewById(R.id.text_btn_attention),
                (TextView) findViewById(R.id.text_btn_settings),
       };
        for(int i = 0; i < layouts.length; i++){
            // Matching is by id, so v must be one of the four layouts; any other view leaves all
            // four unselected.
            if(v.getId() == layouts[i].getId()) {
                layouts[i].setBackgroundResource(R.drawable.foreign_background_click);
                texts[i].setTextColor(Color.WHITE);
            } else  {
                layouts[i].setBackgroundColor(Color.TRANSPARENT);
                texts[i].setTextColor(Color.parseColor("#555555"));
            }
        }
        // Each entry has its own pair of drawables, so the icons are set by four separate checks
        // rather than inside the loop.
        if(v.getId() == consultLayout.getId()) {
            imageButtons[0].setImageResource(R.drawable.noble_zixun_normal);
        } else {
            imageButtons[0].setImageResource(R.drawable.noble_zixun);
        }
        if(v.getId() == inquiryLayout.getId()) {
            imageButtons[1].setImageResource(R.drawable.foreign_inquiry);
        } else {
            imageButtons[1].setImageResource(R.drawable.foreign_inquiry_selected);
        }
        if(v.getId() == noticeLayout.getId()) {
            imageButtons[2].setImageResource(R.drawable.noble_xuzhi_normal);
        } else {
            imageButtons[2].setImageResource(R.drawable.noble_xuzhi);
        }
        if(v.getId() == settingsLayout.getId()) {
            imageButtons[3].setImageResource(R.drawable.noble_shezhi_normal);
        } else {
            imageButtons[3].setImageResource(R.drawable.noble_shezhi);
        }
    }

    /**
     * 行情数据的异步加载
     *
     * @param mode 数据加载模式，为0时启动自动刷新线程
     */
    private void loadBondList(Context context, int mode) {

        // Stored before the thread starts, so dataHandler sees the mode of this load when the
        // reply arrives.
        loadMode = mode;
        final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication
                .jsonResults().currentActivity);
        new Thread(new Runnable() {
            public void run() {
                String data;
                try {

                    // This request is a local variable that shadows the field, so this load does
                    // not disturb a pending sendMarketRequest.
                    BTCRequest request = new BTCRequest();
                    String url = StringTable
                            .decode(StringTable.bondListUrl);
                    request.setUrl(url); // 设置访问的URL
                    request.setMethod("post");
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("bondType", "2");
                    request.setParams(requestParams);

                    // 建立HTTP请求器
                    HttpRequester requester = new HttpRequester(appContext);
                    requester.setTimeout(45 * 1000);
                    // Unlike sendMarketRequest, this request does not require the mandatory
                    // session parameters.
                    requester.setMustParamEnabled(false);

                    // 发送请求
                    Map<String, Object> response;
                    response = requester.requestForString(request);
                    // If the response map is null, this line throws; the catch then posts what 1
                    // instead of what 10.
                    data = (String) response.get("RESULT_VALUE");
                    // what 10 is posted even when RESULT_VALUE is null or empty; dataHandler
                    // checks for emptiness.
                    Message msg = dataHandler.obtainMessage(10, data);
                    dataHandler.sendMessage(msg); // 向Handler发送成功消息
                } catch (Exception e) {

                    Message msg = dataHandler.obtainMessage(1, null);
                    dataHandler.sendMessage(msg); // 向Handler发送异常消息
                    Logger.error(e.toString());
                }finally{
                    if(dialog != null){
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
                // Runs after the finally block, so shakeTriggered is cleared on success and
                // failure alike.
                shakeTriggered = false;

            }
        }).start();

    }

    /**
     * Called from outside to register the views that showMarketItem fills. A row is skipped when
     * either of its views is null, and the update time is skipped when its view is null.
     */
    public static void bindPriceViews(TextView buy, ImageView buyArrow,
                                      TextView sell, ImageView sellArrow, TextView updateTime) {
        buyPriceText = buy;
        buyArrowImage = buyArrow;
        sellPriceText = sell;
        sellArrowImage = sellArrow;
        updateTimeText = updateTime;
    }

    /**
     * 显示指数信息
     *
     * @param quote 行情项
     */
    private void showMarketItem(StockQuote quote) {
        if (buyPriceText != null && buyArrowImage != null) {
            buyPriceText.setText(AppHelper.formatMoney(quote.getLow()));
            // The change indicator must equal "1" or "-1" exactly; any other value shows no arrow.
            if ("1".equals(quote.getMarketCap())) {
                buyArrowImage
                        .setBackgroundResource(R.drawable.foreign31);
                buyPriceText.setTextColor(getResources().getColor(
                        R.color.red));
            } else if ("-1".equals(quote.getMarketCap())) {
                buyArrowImage
                        .setBackgroundResource(R.drawable.foreign32);
                buyPriceText.setTextColor(getResources().getColor(
                        R.color.green));
            } else {
                // Resource 0 removes any arrow left by the previous refresh, and white text resets
                // the colour.
                buyArrowImage.setBackgroundResource(0);
                buyPriceText.setTextColor(getResources().getColor(
                        R.color.white));
            }
        }
        if (sellPriceText != null && sellArrowImage != null) {
            sellPriceText.setText(AppHelper.formatMoney(quote.getClose()));
            // The sell row takes its change value from getPeRatio and uses the same three cases as
            // the buy row.
            if ("1".equals(quote.getPeRatio())) {
                sellArrowImage
                        .setBackgroundResource(R.drawable.foreign31);
                sellPriceText.setTextColor(getResources().getColor(
                        R.color.red));
            } else if ("-1".equals(quote.getPeRatio())) {
                sellArrowImage
                        .setBackgroundResource(R.drawable.foreign32);
                sellPriceText.setTextColor(getResources().getColor(
                        R.color.green));
            } else {
                sellArrowImage.setBackgroundResource(0);
                sellPriceText.setTextColor(getResources().getColor(
                        R.color.white));
            }
        }
        // The update time is written on its own, so it still updates when the price views are not
        // bound.
        if (updateTimeText != null) {
            updateTimeText.setText(quote.getUpdateTime());
        }
    }

    /**
     * 启动行情的自动刷新
     */
    private void startRefreshThread() {

        // The flag is set before the liveness check, so a second call while the thread runs keeps
        // the loop going.
        refreshing = true;
        // A live thread is reused, so repeated loads in mode 0, such as those from the retry
        // button, never start a second loop.
        if (refreshThread != null && refreshThread.isAlive()) {

            Logger.debug("--------------线程已经存在-----------");

        } else {

            refreshThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    int refreshTime; // 刷新间隔毫秒数

                    // The loop checks the flag; onDestroy clears it and interrupts the thread, so
                    // the thread ends at once.
                    while (refreshing) {

                        // Recomputed on every cycle, so a change to refreshMinutes takes effect at
                        // the next sleep. For example, 2 minutes is 2 * 60 * 1000 = 120000 ms.
                        refreshTime = refreshMinutes * 60 * 1000;

                        // 刷新间隔为0时默认30秒
                        if (refreshTime == 0) {

                            refreshTime = 30 * 1000;
                        }

                        Logger.debug("--------------刷新时间：" + refreshTime
                                + "-----------");

                        try {

                            // The first refresh comes one full interval after the first successful
                            // load, not at once.
                            Thread.sleep(refreshTime);
                            // 判断刷新标志
                            if (refreshing) {

                                // The request runs on this thread and can block for up to its 45 s
                                // timeout. The next sleep starts only after it returns, so request
                                // time adds to the interval.
                                requestBondData();

                            } else {

                                // 刷新标志为false，停止线程
                                synchronized (Thread.currentThread()) {
                                    refreshThread.wait(); // 暂停刷新线程
                                    // 重新启动时，直接从这里开始执行
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the current sleep early, and the while condition
                            // then decides whether another cycle runs.
                            Logger.error(e.toString());
                        }
                    }
                }
            });
            refreshThread.start();
        }
    }

    /**
     * 行情数据的异步刷新
     */
    public void requestBondData() {

        try {

            BTCRequest request = new BTCRequest();
            String url = StringTable
                    .decode(StringTable.bondListUrl);
            request.setUrl(url); // 设置访问的URL
            request.setMethod("post");
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("bondType", "2");
            request.setParams(requestParams);

            // 建立HTTP请求器
            HttpRequester requester = new HttpRequester(appContext);
            requester.setTimeout(45 * 1000);
            requester.setMustParamEnabled(false);

            // 发送请求
            Map<String, Object> response;
            response = requester.requestForString(request);
            String data = (String) response.get("RESULT_VALUE");
            Message msg = refreshHandler.obtainMessage(10, data);
            refreshHandler.sendMessage(msg);
        } catch (Exception e) {

            Message msg = refreshHandler.obtainMessage(1, null);
            refreshHandler.sendMessage(msg); // 向Handler发送异常消息
            Logger.error(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in both onPause and onStop, so shakes are
        // seen only while the screen is in front.
        sensorManager.registerListener(this, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Shake is armed again on every resume, even before the first load has succeeded.
        shakeReady = true;
        shakeTriggered = false;
        QuoteListManager.getInstance().resetAdapter();
        SkinManager.getInstance(this);
        // A skin value of 1 gives a black top bar; any other value gives white.
        int flag = SkinManager.getSkinValue("zhgjs_skin");
        findViewById(R.id.top_layout).setBackgroundColor(
                flag == 1 ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 700 is the login started by messageHandler; on RESULT_OK the market request
        // is sent again with the new session. A cancelled result or any other result code does
        // nothing in the switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 登录成功
            case Activity.RESULT_OK:
                if (requestCode == 700) {
                    sendMarketRequest();
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
        // Request code 100 with RESULT_OK repeats the inquiry status query started from the
        // inquiry entry.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                AccMetalsRequester.queryAccMetalsStatus((Context) this);
            }
        }
    }

    /**
     * 自定义广播接收器
     */
    public class MyBroadReceiver extends BroadcastReceiver {
        /**
         * Must be assigned before any broadcast arrives, because onReceive uses it without a null
         * check.
         */
        PaperGoldTradingMarketActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            // 接收到广播，修改活动线程为不活动
            if ("com.brinolin.main.CLOSE_BTW".equals(intent.getAction())) {
                activity.active = false;
            }
            // finish runs for every action delivered to this receiver; only the close action also
            // clears active.
            activity.finish();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only accelerometer events are handled; events from any other sensor type are ignored.
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // A shake is any axis reading above 14 m/s² in magnitude. Gravity alone gives about
            // 9.8 on one axis, so a phone held still never crosses the limit.
            if (shakeReady
                    && (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
                    .abs(values[2]) > 14)) {
                // shakeReady is cleared at once, so later readings from the same motion do not
                // fire again.
                shakeTriggered = true;
                shakeReady = false;
                vibrator.vibrate(500);
                Message msg = shakeHandler.obtainMessage();
                // shakeHandler clears shakeReady again 600 ms later, just after the 500 ms
                // vibration ends.
                shakeHandler.sendMessageDelayed(msg, 600);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Called only by shakeHandler. It clears the gate and leaves shakeTriggered as it is.
     */
    private void disableShake() {
        shakeReady = false;
    }

    @Override
    protected void onStop() {
        // onPause already removed the listener; removing it again here does no harm.
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and interrupting the thread stops the refresh loop at once.
        refreshing = false;
        // The thread exists only after a load in mode 0 returned items, so it may still be null
        // here.
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        // A NullPointerException from the QuoteListManager calls is logged, so super.onDestroy
        // still runs.
        try {
            QuoteListManager.getInstance().setActive(false);
            QuoteListManager.getInstance().sendUnsubscribe();
        } catch(NullPointerException e) {
            Logger.error(e.toString());
        }

        super.onDestroy();
    }

    {
        // 数据加载handler
        dataHandler = new Handler() {

            // These handlers are built in the instance initializer, so they exist before onCreate
            // starts any worker thread. dataHandler runs on the main thread: what 10 parses and
            // shows the list, and what 1 shows the communication error.
            @Override
            public void handleMessage(Message msg) {
                String data;
                int nodeSize;
                switch (msg.what) {
                    case 10:

                        data = (String) msg.obj;
                        // An empty or null body shows the retry dialog and returns; the refresh
                        // thread is not started.
                        boolean dataEmpty = BtwapUtils.isEmpty(data);
                        // 数据获取失败
                        if (dataEmpty) {
                            showRetryDialog(appContext.getResources().getString(R.string.paper_gold_market_empty));
                            return;
                        }
                        try {
                            // A JsonSyntaxException from parsing is caught below and logged, which
                            // leaves the screen unchanged.
                            marketItems = dataParser.parseQuoteList(data);
                            // 将刷新时间保存
                            systemPrefs
                                    .openEditor()
                                    .putString(
                                            "refreshFlag",
                                            dataParser.getResponseInfo()
                                                    .getRefreshFlag()).commit();
                            // refreshFlag is saved before the size check, so it is stored even
                            // when the list comes back empty.
                            nodeSize = marketItems.size();
                            // 响应码
                            if (nodeSize == 0) {
                                // An empty list shows the response code and message, then returns
                                // without starting the refresh.
                                showRetryDialog(dataParser.getResponseInfo()
                                        .getResultCode()
                                        + "\n"
                                        + dataParser.getResponseInfo()
                                        .getResultMessage());
                                return;
                            } else {
                                String rspCode = dataParser.getResponseInfo()
                                        .getResultCode();
                                // 1 解析responseInfo
                                if (!"200".equals(rspCode)) {
                                    // A non-200 code with items still shows the retry dialog, but
                                    // the list is still displayed below.
                                    showRetryDialog(rspCode + "\n"
                                            + dataParser.getResponseInfo()
                                            .getResultMessage());
                                }
                                // Shake is armed only once data has arrived.
                                shakeReady = true;
                                // Only a load in mode 0 starts the refresh; startRefreshThread
                                // reuses a live thread.
                                if (loadMode == 0) { // 首次加载
                                    // 启动刷新线程
                                    startRefreshThread();
                                }

                                // New lists are built on each load, so QuoteListManager never
                                // receives items from an earlier load.
                                itemCodes = new ArrayList<String>();
                                itemNames = new ArrayList<String>();
                                for (int i = 0; i < nodeSize; i++) {
                                    // Each item's getPrice is used as its code and its getVolume
                                    // as its name, in list order.
                                    itemCodes.add(marketItems.get(i).getPrice());
                                    itemNames.add(marketItems.get(i).getVolume());
                                    Logger.debug(marketItems.get(i).getPrice());
                                }
                                // These singleton calls run in a fixed order: the refresh starts,
                                // mode and market type 4 are set, and the labels are attached
                                // before the view is built. loadSymbols and setAccount come after
                                // the view is added.
                                QuoteListManager.getInstance().startRefresh();
                                QuoteListManager.getInstance().setMode(4);
                                TradeConfig.getInstance().setMarketType(4);
                                QuoteListManager.getInstance().attach(PaperGoldTradingMarketActivity.this,
                                        priceLabelOne, priceLabelTwo);
                                LinearLayout layout = (LinearLayout) findViewById(R.id.quote_layout);
                                // A missing metal_zhgjs entry defaults to "0".
                                String flag = metalPrefs.getString("metal_zhgjs",
                                        "0");
                                // Old views are removed first, so a reload does not stack a second
                                // quote view.
                                layout.removeAllViews();
                                // "0" maps to 1000 ms and "0.5" to 30000 ms. Any other value is
                                // read as whole minutes, so "2" gives 2 * 60 * 1000 = 120000 ms,
                                // which goes to both the view and the interval.
                                if ("0".equals(flag)) {
                                    layout.addView(QuoteListManager.getInstance()
                                            .obtainView(true, 1000));
                                    QuoteListManager.getInstance().setRefreshInterval(1000);
                                } else if ("0.5".equals(flag)) {
                                    layout.addView(QuoteListManager.getInstance()
                                            .obtainView(true, 30000));
                                    QuoteListManager.getInstance().setRefreshInterval(30000);
                                } else {
                                    layout.addView(QuoteListManager.getInstance()
                                            .obtainView(true,
                                                    Integer.parseInt(flag) * 60 * 1000));
                                    QuoteListManager.getInstance().setRefreshInterval(Integer.parseInt(flag) * 60 * 1000);
                                }
                                QuoteListManager.getInstance().loadSymbols(itemCodes,
                                        itemNames);
                                QuoteListManager.getInstance().setAccount("com.brinolin.main",
                                        "com.symetor.foreign.PaperGoldMarketActivity");

                            }

                        } catch (JsonSyntaxException e) {
                            Logger.error(e.toString());
                        }

                        break;

                    // The worker threw, for example on a null response; shows the communication
                    // error dialog.
                    case 1:
                        String alertMessage = getResources().getString(
                                R.string.brtidt_alter_comunications_error);
                        showMessageDialog(alertMessage);
                        break;
                }
            }
        };

        // 数据刷新Handler
        refreshHandler = new Handler() {

            // Only what 10 is handled. A failed refresh posts what 1, which falls to default, so
            // the previous prices stay on screen.
            @Override
            public void handleMessage(Message msg) {

                String data;
                int nodeSize;
                switch (msg.what) {

                    case 10:

                        data = (String) msg.obj;

                        // An empty body is skipped without any message, leaving the current
                        // display as it is.
                        if (!BtwapUtils.isEmpty(data)) {
                            try {
                                // 2 解析数据
                                marketItems = dataParser.parseQuoteList(data);
                                // 将刷新时间保存
                                systemPrefs.openEditor()
                                        .putString(
                                                "refreshFlag",
                                                dataParser.getResponseInfo()
                                                        .getRefreshFlag())
                                        .commit();

                                // 3 填充行情信息数据
                                if (marketItems.size() == 0) {
                                    // An empty list also keeps the previous values, after
                                    // refreshFlag has been saved.
                                    return;
                                }
                                if (!BtwapUtils.isEmpty(selectedCode)) {
                                    // 根据selectedCode找到指数项并显示
                                    StockQuote selectedItem = null;
                                    nodeSize = marketItems.size();
                                    for (int i = 0; i < nodeSize; i++) {
                                        StockQuote item = marketItems.get(i);
                                        // The first matching code wins; a selectedCode that is not
                                        // in the list leaves the views unchanged.
                                        if (selectedCode.equals(item.getCode())) {
                                            selectedItem = item;
                                            break;
                                        }
                                    }

                                    if (selectedItem != null) {
                                        // 显示指数行情
                                        showMarketItem(selectedItem);
                                    }
                                }

                                // 4 解析responseInfo
                                dataParser.getResponseInfo().getResultCode();

                            } catch (Exception e) {
                                // Any exception during the refresh is logged, so a bad response
                                // never stops the refresh loop.
                                Logger.error(e.toString());
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        // 摇一摇Handler
        shakeHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Runs 600 ms after a shake and clears the shake gate.
                disableShake();
            }
        };

        // Handles the sendMarketRequest reply. Code 702 prompts for login with false and code 701
        // with true, both with request code 700 so that onActivityResult resends the request. Code
        // 200 renders the body.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 请求成功
                    case 200:
                        // The map comes from the worker in sendMarketRequest, which attaches it
                        // only for what 200.
                        Map<String, Object> response = (Map<String, Object>) msg.obj;
                        if ("702".equals(response.get("RESULT_CODE"))) {
                            new LoginLauncher(appContext, 700)
                                    .promptLogin(
                                            PaperGoldTradingMarketActivity.this,
                                            false);
                        } else if ("701".equals(response.get("RESULT_CODE"))) {
                            new LoginLauncher(appContext, 700)
                                    .promptLogin(
                                            PaperGoldTradingMarketActivity.this,
                                            true);
                        } else if ("200".equals(response.get("RESULT_CODE"))) {
                            String value = (String) response.get("RESULT_VALUE");
                            // A null body shows the empty-data message and stops.
                            if (value == null) {
                                showMessageDialog(getResources().getString(
                                        R.string.brtid_data_get_null));
                                return;
                            }
                            // Text before the first "<?xml" is dropped, so "abc<?xml ..." becomes
                            // "<?xml ...". A body without it is passed on whole.
                            int index = value.indexOf("<?xml");
                            if (index > -1) {
                                value = value.substring(index);
                            }
                            QueryResult result = null;
                            try {
                                // A rendering failure is logged and leaves result null, which
                                // shows the empty-data message below.
                                result = responseParser.loadAndRender(value);
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                            if (result == null) {
                                showMessageDialog(getResources().getString(
                                        R.string.brtid_data_get_null));
                                return;
                            }
                            ElementNode ifc = null;
                            // 查找card节点
                            for (ElementNode e : result.getRows()) {
                                // Null rows are skipped, and the first row of type card is used.
                                if (e != null) {
                                    if ("card".equals(e.getType())) {
                                        ifc = e;
                                        break;
                                    }
                                }
                            }
                            // Without a card row, nothing further happens and no dialog is shown.
                            if (ifc != null) {
                                // 包含alert信息时直接弹出
                                if (ifc.getParams() != null
                                        && "alert".equals(ifc.getParams().get(
                                        "type"))) {
                                    // An alert card is drawn as a dialog, and the method returns
                                    // without opening BTCBankActivity.
                                    BTCElementFactory.create(appContext, ifc,
                                            responseParser).draw(
                                            FormDataResolver.MODE_ALERT,
                                            FormDataResolver.ACTION_DIALOG,
                                            null, 0, null);
                                    return;
                                }
                                // The result and the controller are stored on the application
                                // before the activity starts; the intent carries no extras.
                                app.setQueryResult(result);
                                app.setResponseParser(responseParser);
                                // The instance only supplies its class for the intent, which
                                // appContext then starts from this activity.
                                BTCBankActivity b2cBankActivity = new BTCBankActivity();
                                Intent it = new Intent();
                                it.setClass(appContext, b2cBankActivity.getClass());
                                appContext.startActivity(it);
                            }
                        }
                        break;
                    // 通讯失败
                    case 201:
                        // what 201 covers a null response and any result code other than 200, 701
                        // or 702.
                        String message = appContext.getResources().getString(
                                R.string.brtidt_alter_comunications_error);
                        showMessageDialog(message);
                        break;
                    default:
                        break;
                }
            }

        };
        dismissHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Posted by the retry dialog's confirm button, so shake becomes active again only
                // after that dialog is closed.
                shakeReady = true;
            }

        };
    }

    /**
     * 显示可重新加载数据的提示对话框
     *
     * @param message 对话框信息
     */
    private void showRetryDialog(String message) {
        // Walks up getParent to the top activity. When that is MainActivity, the dialog is built
        // on MainActivity.getInstance(); otherwise it is built on this activity.
        Context jumpContext = appContext;
        if (!(appContext instanceof MainActivity)) {
            Activity a = (Activity) appContext;

            while (a.getParent() != null) {
                a = a.getParent();
            }

            if (a instanceof MainActivity) {
                jumpContext = MainActivity.getInstance();
            }
        }

        // The dialog is shown first, and its window content is replaced at the end, once both
        // buttons are added.
        final Dialog retryDialog = new AlertDialog.Builder(jumpContext)
                .create();

        retryDialog.show();
        // The dialog cannot be cancelled, so the user must press one of the two buttons.
        retryDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(jumpContext);
        View contentView = inflater.inflate(
                R.layout.brtidt_notification_dialog, null);
        ImageView promptIcon = (ImageView) contentView
                .findViewById(R.id.prompt_icon);
        promptIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
        promptIcon
                .setImageResource(com.symetor.android.mif.R.drawable.warning);
        LinearLayout msgView = (LinearLayout) contentView
                .findViewById(R.id.msg_view);

        // The message view uses this activity's context even when the dialog is built on
        // MainActivity.
        TextView msgInfo = new TextView(appContext);
        msgInfo.setText(message);
        msgInfo.setTextColor(appContext.getResources().getColor(
                LayoutConfig.whiteColorId));
        msgInfo.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.summaryTextSize));
        msgView.addView(msgInfo, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonLayout = (LinearLayout) contentView
                .findViewById(com.symetor.common.R.id.buttonLayout);

        Button btnConfirm = new Button(appContext);
        btnConfirm.setText(appContext.getResources().getString(R.string.paper_gold_market_confirm));
        btnConfirm
                .setBackgroundResource(LayoutConfig.primaryButtonDrawable);
        btnConfirm.setTextColor(LayoutConfig.highlightColor);
        btnConfirm.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.valueTextSize));
        // Both buttons share these params with weight 1.0, so they split the row width equally.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LayoutConfig.tabHeight, 1.0f);

        buttonLayout.addView(btnConfirm, btnLp);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                // 延时通知handler，重置摇一摇
                Message msg = dismissHandler.obtainMessage();
                // dismissHandler sets shakeReady 500 ms after the dialog closes.
                dismissHandler.sendMessageDelayed(msg, 500);
            }
        });

        Button btnRetry = new Button(appContext);
        btnRetry.setText(appContext.getResources().getString(R.string.paper_gold_market_retry));
        btnRetry
                .setBackgroundResource(LayoutConfig.primaryButtonDrawable);
        btnRetry.setTextColor(LayoutConfig.highlightColor);
        btnRetry.setTextSize(DisplayUtils.scaleTextSize(this,
                LayoutConfig.valueTextSize));
        buttonLayout.addView(btnRetry, btnLp);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying uses mode 0, so a later success starts the refresh thread if none is
                // running.
                retryDialog.dismiss();
                // 重新加载行情数据
                loadBondList(appContext, 0);
            }
        });
        // Replaces the window content with the inflated layout that holds the message and buttons.
        retryDialog.getWindow().setContentView(contentView);
    }

    /**
     * 显示提示信息对话框,点击后关闭并重置摇一摇
     *
     * @param message 对话框信息
     */
    public void showMessageDialog(String message) {
        // Shown only when appContext is an Activity, which holds once onCreate has assigned it.
        // The context is chosen by the same parent walk as in showRetryDialog, falling back to
        // appContext.
        if (appContext instanceof Activity) {
            Context jumpContext;
            if (appContext instanceof MainActivity) {
                jumpContext = appContext;
            } else {
                Activity a = (Activity) appContext;

                while (a.getParent() != null) {
                    a = a.getParent();
                }

                if (a instanceof MainActivity) {
                    jumpContext = MainActivity.getInstance();
                } else {
                    jumpContext = appContext;
                }
            }

            final AlertDialog noticeDialog = new AlertDialog.Builder(jumpContext)
                    .create();

            noticeDialog.show();
            // The dialog cannot be cancelled, so the single back button is the only way to close
            // it.
            noticeDialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(jumpContext);
            View contentView = inflater.inflate(
                    R.layout.brtidt_notification_dialog, null);
            ImageView promptIcon = (ImageView) contentView
                    .findViewById(R.id.prompt_icon);
            promptIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
            promptIcon
                    .setImageResource(com.symetor.android.mif.R.drawable.warning);
            LinearLayout msgView = (LinearLayout) contentView
                    .findViewById(R.id.msg_view);

            TextView msgInfo = new TextView(appContext);
            msgInfo.setText(message);
            msgInfo.setTextColor(appContext.getResources().getColor(
                    LayoutConfig.whiteColorId));
            msgInfo.setTextSize(DisplayUtils.scaleTextSize(this,
                    LayoutConfig.summaryTextSize));
            msgView.addView(msgInfo, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout buttonLayout = (LinearLayout) contentView
                    .findViewById(com.symetor.common.R.id.buttonLayout);

            Button btnCustomer = new Button(appContext);
            btnCustomer.setText(R.string.btn_back);
            btnCustomer
                    .setBackgroundResource(LayoutConfig.primaryButtonDrawable);
            btnCustomer.setTextColor(LayoutConfig.highlightColor);
            btnCustomer.setTextSize(DisplayUtils.scaleTextSize(this,
                    LayoutConfig.valueTextSize));
            // No weight is set here; the single button fills the row on its own.
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LayoutConfig.tabHeight);

            buttonLayout.addView(btnCustomer, btnLp);
            btnCustomer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing this dialog arms shake at once, with no delay, unlike the retry
                    // dialog.
                    noticeDialog.dismiss();
                    // 对话框消失后，重置摇一摇
                    shakeReady = true;
                }
            });
            noticeDialog.getWindow().setContentView(contentView);

        }

    }

}
