/*
 * Shows a watchlist of followed precious-metal products with quotes, built by a chain of
 * asynchronous steps where each step starts the next. onStartConn fetches the followed codes for
 * type "2", then their quotes on a worker thread, then the type "4" codes and their quotes, then
 * the type "3" held codes and finally the agreement list. Each step's UI-thread handler parses the
 * reply before it launches the following request. The last handler publishes the gathered lists
 * and raw quote strings into static fields of AttentionProductHelper, feeds WatchlistQuotePanel
 * and starts two timer loops on refreshHandler. Each loop fetches quotes again, lets
 * markRefreshHandler rebuild the helper's lists and redraw the panel, then reposts itself until
 * cancelRefresh removes the pending runnables.
 */
package com.symetor.attention_products;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.attention_products.GoldMarketKLineOldAct.ForeignTwowayMarketOldAct;
import com.symetor.attention_products.GoldMarketKLineOldAct.GoldMarketQuoteParser;
import com.symetor.attention_products.GoldMarketKLineOldAct.PaperGoldMarketOldAct;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mpcnewtouch.activity.WatchlistQuotePanel;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户贵金属 双向关注产品行情查询
 */
public class AccMentalQueryActivity extends CcbBaseAct {
    /**
     * Set to this activity in initViews. showEmptyAttentionDialog may replace it with the
     * application's current activity, and the Intents and HttpRequesters built afterwards then use
     * that context.
     */
    private Context context;                                //activity context
    private String pageTitle;                               //页面名称
    private LinearLayout contentLayout;                     //详情列表
    private ListView listView = null;                       //list
    private Button actionButton;
    private TextView firstTextView;                         //第一行提示
    private TextView secondTextView;                        //第二行提示
    //行情请求返回的数据
    private String goldQuoteData;
    /**
     * Together with goldQuoteData above, this keeps the last raw reply text of each quote request,
     * so refreshHandler's message 7 can redraw the panel without sending a new request.
     */
    private String doubleWayQuoteData;
    /**
     * Read once in initViews for key "metal", with "0.5" as the fallback for typeOneText.
     */
    private PrefsReader systemInfoPrefs;                //请求轮询间隔配置
    /**
     * Both quote handlers overwrite this field, so it holds whichever parse ran last. Each handler
     * reads it only right after setting it.
     */
    private ArrayList<SecurityInfo> goldInfos = null;               //解析出的行情列表
    /**
     * Shared by sendHttpHandler1 and sendHttpHandler2. Each handler reassigns it from
     * filterProducts(..., true) over its own code list before reading it, so its content always
     * belongs to the handler that ran most recently.
     */
    private ArrayList<SecurityInfo> filteredInfos = null;           //关注产品的行情列表
    /**
     * The three callbacks are rebuilt on every pass through the chain and handed to
     * AttentionProductHelper.queryProductList with the type codes "2", "4" and "3".
     */
    private EbsBaseHandler goldCodeCallback = null;         //查询贵金属关注产品code回调函数
    private EbsBaseHandler doubleCodeCallback = null;       //查询贵金属双向关注产品code回调函数
    private EbsBaseHandler HoldGoodsCallback = null;        //持仓贵金属回调函数
    /**
     * Rebuilt from productList in goldCodeCallback only when total_rec is not "0". With zero
     * records it keeps the list that queryProductList returned.
     */
    private ArrayList<String> attentionGoldCodes = null;        //贵金属关注产品列表
    /**
     * Filled like attentionGoldCodes, except that entries equal to "019995" are dropped while
     * copying.
     */
    private ArrayList<String> attentionDoubleCodes = null;      //贵金属双向关注产品列表
    /**
     * Copied into AttentionProductHelper.listTypeThree by agreementReqHandler. When typeTwoEnabled
     * is 1, its size also takes part in the empty-watchlist check.
     */
    private ArrayList<String> holdingCodes = null;               //持仓列表
    /**
     * Each Code list and name list is filled pairwise in the same loop, so index i in one matches
     * index i in the other. Both pairs are created once in initViews and afterwards only cleared
     * and refilled, so initViews must run before any reply arrives.
     */
    private ArrayList<String> gjssxAttentionCodeList206 = null; //贵金属关注产品列表 (含名称)
    private ArrayList<String> gjssxAttentionCodeList206Code = null;  //贵金属关注产品 只含Code
    /**
     * agreementReqHandler assigns these same list objects to AttentionProductHelper fields. Later
     * clear() and add() calls in the quote handlers therefore change what the helper sees.
     */
    private ArrayList<String> gjssxAttentionCodeList205 = null;      //贵金属双向关注列表 (含名称)
    private ArrayList<String> gjssxAttentionCodeList205Code = null;  //贵金属双向关注列表 只含Code
    /**
     * Filled in parallel from agrCode and agrType of each agrList entry. The lists are cleared
     * only when agrList is non-empty, so a reply with an empty agrList keeps the previous entries.
     */
    private ArrayList<String> gjssxAttentionCodeListAgreement = null; //贵金属协议
    private ArrayList<String> gjssxAttentionCodeListAgreementType = null; //贵金属协议类型
    private int goldRefreshState = 0;
    private int doubleRefreshState = 0;
    private Boolean isFist = true;
    private Runnable runnableGold = null;
    private Runnable runnableDataGold = null;
    /**
     * Read in initViews for keys "metal" and "metal_dlgjs", which supply typeTwoText and
     * typeThreeText.
     */
    private PrefsReader nobleMetalsPrefs = null;            //贵金属业务配置
    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * fetchGoldQuotes' worker thread are handled here on the UI thread. Message 10 carries the raw
     * reply text in obj; message 1 means the request threw.
     */
    private Handler sendHttpHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    String goldOneResult = (String) msg.obj;
                    AccMentalQueryActivity.this.goldQuoteData = goldOneResult;
                    Logger.info("贵金属行情数据:" + goldOneResult);
                    //情况1：请求超时或者接口返回异常时，弹提示，附带返回键和重试键
                    //情况2：请求返回0条时，弹提示，附带返回键和新增关注键
                    if (BtwapUtils.isEmpty(goldOneResult)) {
                        // 显示数据加载失败信息
                        showLoadError();
                        Logger.info("CONNECTION_GETDATA_FAILE");
                    } else {
                        // A parse failure is only logged. Control still reaches
                        // requestDoubleWayCodes, so a bad quote reply does not stop the later
                        // steps; it only leaves the 206 lists as they were.
                        try {
                            goldInfos = GoldMarketQuoteParser.parseQuotes(goldOneResult);
                            Logger.info("贵金属行情数据解析成功");
                            // Both conditions must hold. If either fails, nothing below runs, and
                            // the 206 lists and helper fields keep the values from any earlier
                            // pass.
                            if (goldInfos.size() != 0 && "200".equals(GoldMarketQuoteParser.getResponse().getStatusCode())) {
                                GoldMarketQuoteParser.getResponse().getStatusCode();
                                //贵金属行情产品 表格数据
                                AccMentalQueryActivity.this.filteredInfos = AttentionProductHelper.filterProducts(attentionGoldCodes, goldInfos, true);
                                AttentionProductHelper.productCodeOne = goldQuoteData;
                                AttentionProductHelper.detailsOne = AccMentalQueryActivity.this.filteredInfos;
                                //贵金属行情 待点表格 数据
                                ArrayList<SecurityInfo> mGoldRemain = AttentionProductHelper.filterProducts(attentionGoldCodes, goldInfos, false);
                                AttentionProductHelper.detailsTwo = mGoldRemain;
                                //记录贵金属未关注产品的 code和 name
                                ArrayList<String> gioldRemainCodes = new ArrayList<String>();
                                ArrayList<String> gioldRemainNames = new ArrayList<String>();
                                for (int i = 0; i < mGoldRemain.size(); i++) {
                                    SecurityInfo mSecurityInfo = mGoldRemain.get(i);
                                    String product_code = mSecurityInfo.getProductCode();
                                    String product_name = mSecurityInfo.getProductName();
                                    gioldRemainCodes.add(product_code);
                                    gioldRemainNames.add(product_name);
                                }
                                AttentionProductHelper.attentionedCodesA = gioldRemainCodes;
                                AttentionProductHelper.attentionedCodesB = gioldRemainNames;
                                // Cleared before refilling, so repeated passes (after onResult or
                                // a retry) do not pile up duplicates. Example: two filtered
                                // products A and B give list206Code = [A, B] and list206 = [nameA,
                                // nameB].
                                AccMentalQueryActivity.this.gjssxAttentionCodeList206Code.clear();
                                AccMentalQueryActivity.this.gjssxAttentionCodeList206.clear();
                                if (AccMentalQueryActivity.this.filteredInfos.size() > 0) {
                                    for (int i = 0; i < AccMentalQueryActivity.this.filteredInfos.size(); i++) {
                                        SecurityInfo mSecurityInfo = AccMentalQueryActivity.this.filteredInfos.get(i);
                                        String product_code = mSecurityInfo.getProductCode();
                                        String product_name = mSecurityInfo.getProductName();
                                        AccMentalQueryActivity.this.gjssxAttentionCodeList206Code.add(product_code);
                                        AccMentalQueryActivity.this.gjssxAttentionCodeList206.add(product_name);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("JSON解析贵金属解析异常;" + e.toString());
                        }
                        // This runs whether or not parsing succeeded. Only the empty-reply branch
                        // above and message 1 keep the chain from reaching the double-way code
                        // request.
                        Logger.info("start requestGjssxAttrntionProductCode （）");
                        //请求 贵金属双向交易 关注产品列表
                        requestDoubleWayCodes();
                    }
                    break;
                // Message 1 comes from the catch block in fetchGoldQuotes when the request throws.
                case 1:
                    // 显示数据加载失败信息
                    showLoadError();
                    Logger.info("CONNECTION_GETDATA_FAILE");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Plays the same role as sendHttpHandler1 for the second quote request. On success it refills
     * the 205 lists, and in every non-empty case it moves on to requestHoldingCodes.
     */
    private Handler sendHttpHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    String goldDoubleWayResult = (String) msg.obj;
                    AccMentalQueryActivity.this.doubleWayQuoteData = goldDoubleWayResult;
                    // An empty reply stops the chain with the error dialog, so the holding and
                    // agreement requests are then never sent.
                    if (BtwapUtils.isEmpty(goldDoubleWayResult)) {
                        // 显示数据加载失败信息
                        showLoadError();
                        Logger.info("贵金属双向result= " + goldDoubleWayResult + "调用start3（）");
                    } else {
                        try {
                            goldInfos = GoldMarketQuoteParser.parseQuotes(goldDoubleWayResult);
                            Logger.info("贵金属双向result数据解析成功：" + goldDoubleWayResult);
                            if (goldInfos.size() != 0 && "200".equals(GoldMarketQuoteParser.getResponse().getStatusCode())) {
                                Logger.info("始化贵金属双向列表 list3  list4");
                                GoldMarketQuoteParser.getResponse().getStatusCode();
                                //贵金属行情产品 表格数据
                                AccMentalQueryActivity.this.filteredInfos = AttentionProductHelper.filterProducts(attentionDoubleCodes, goldInfos, true);
                                AttentionProductHelper.productCodeTwo = AccMentalQueryActivity.this.doubleWayQuoteData;
                                AttentionProductHelper.detailsThree = AccMentalQueryActivity.this.filteredInfos;
                                //贵金属行情 待点表格 数据
                                ArrayList<SecurityInfo> mDoubleRemain = AttentionProductHelper.filterProducts(attentionDoubleCodes, goldInfos, false);
                                AttentionProductHelper.detailsFour = mDoubleRemain;
                                //记录贵金属双向未关注产品的 code和 name
                                ArrayList<String> doubleCodeList = new ArrayList<String>();
                                ArrayList<String> doubleNameList = new ArrayList<String>();
                                for (int i = 0; i < mDoubleRemain.size(); i++) {
                                    SecurityInfo mSecurityInfo = mDoubleRemain.get(i);
                                    String product_code = mSecurityInfo.getProductCode();
                                    String product_name = mSecurityInfo.getProductName();
                                    // "019995" is left out of both the remaining lists here and
                                    // the followed lists below. This matches the filter applied
                                    // when the double-way codes were first read. Example:
                                    // remaining [019995, X] gives attentionedCodesC = [X].
                                    if (!"019995".equals(product_code)) {//过滤掉019995
                                        doubleCodeList.add(product_code);
                                        doubleNameList.add(product_name);
                                    }
                                }
                                AttentionProductHelper.attentionedCodesC = doubleCodeList;
                                AttentionProductHelper.attentionedCodesD = doubleNameList;

                                // Cleared before refilling for the same reason as the 206 lists,
                                // so each pass replaces rather than appends.
                                AccMentalQueryActivity.this.gjssxAttentionCodeList205Code.clear();
                                AccMentalQueryActivity.this.gjssxAttentionCodeList205.clear();
                                if (AccMentalQueryActivity.this.filteredInfos.size() > 0) {
                                    for (int i = 0; i < AccMentalQueryActivity.this.filteredInfos.size(); i++) {
                                        SecurityInfo mSecurityInfo = AccMentalQueryActivity.this.filteredInfos.get(i);
                                        String product_code = mSecurityInfo.getProductCode();
                                        String product_name = mSecurityInfo.getProductName();
                                        if (!"019995".equals(product_code)) {
                                            AccMentalQueryActivity.this.gjssxAttentionCodeList205Code.add(product_code);
                                            AccMentalQueryActivity.this.gjssxAttentionCodeList205.add(product_name);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the chain still continues to
                            // requestHoldingCodes.
                            Logger.error("JSON解析贵金属双向解析异常;" + e.toString());
                        }
                        Logger.info("start start3()");
                        requestHoldingCodes();
                    }
                    break;
                // Message 1 arrives from the catch block in fetchDoubleWayQuotes.
                case 1:
                    // 显示数据加载失败信息
                    showLoadError();
                    Logger.info(" sendHttpHandler2 CONNECTION_GETDATA_FAILE");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Final step of the initial chain, fed by the queued request from requestAgreements. It
     * publishes every list gathered earlier, decides whether the watchlist is empty, hands the
     * data to WatchlistQuotePanel, starts the refresh timers and passes the agreement types to the
     * panel.
     */
    private Handler agreementReqHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject responseObject)
                throws JSONException {
            // Looks for the text "errCode" anywhere in the serialized reply. When it is found, the
            // error dialog is shown and none of the lists are published.
            boolean boolContainErrCode = responseObject.toString().contains("errCode");
            if (boolContainErrCode) {
                handleDefaultErr(responseObject);
                doAfter200(false);
                showLoadError();
            } else {
                // Reads response[0].result.agrList. If the structure differs, getJSONArray or
                // getJSONObject throws JSONException, which leaves the handler before anything is
                // published.
                if (responseObject.toString().contains("agrList")) {
                    JSONArray response = responseObject.getJSONArray("response");
                    JSONObject obj = response.getJSONObject(0);
                    JSONObject result = obj.getJSONObject("result");
                    JSONArray agreements = result.getJSONArray("agrList");
                    int agrNum = agreements.length();

                    if (agrNum > 0) {
                        //协议中的code
                        AccMentalQueryActivity.this.gjssxAttentionCodeListAgreement.clear();
                        AccMentalQueryActivity.this.gjssxAttentionCodeListAgreementType.clear();
                        // Example: agrList [{agrCode:P1, agrType:T1}, {agrCode:P2, agrType:T2}]
                        // gives Agreement = [P1, P2] and AgreementType = [T1, T2].
                        for (int i = 0; i < agrNum; i++) {
                            AccMentalQueryActivity.this.gjssxAttentionCodeListAgreement.add(agreements.getJSONObject(i).getString("agrCode"));
                            String agrType = agreements.getJSONObject(i).getString("agrType");
                            AccMentalQueryActivity.this.gjssxAttentionCodeListAgreementType.add(agrType);
                        }
                    }
                }
                // The three cancelled lists and listTypeThree are emptied on every completed pass,
                // before the fresh lists are assigned.
                AttentionProductHelper.cancelledListTypeTwo.clear();
                AttentionProductHelper.cancelledListTypeFour.clear();
                AttentionProductHelper.cancelledListTypeThree.clear();

                AttentionProductHelper.listTypeThree.clear();
                //最新的关注列表
                AttentionProductHelper.listTypeTwo = AccMentalQueryActivity.this.gjssxAttentionCodeList206Code;
                AttentionProductHelper.listTypeOne = AccMentalQueryActivity.this.gjssxAttentionCodeList206;
                AttentionProductHelper.listTypeFour = AccMentalQueryActivity.this.gjssxAttentionCodeList205Code;
                AttentionProductHelper.listTypeFive = AccMentalQueryActivity.this.gjssxAttentionCodeList205;

                // listTypeThree gets its content by addAll, so it stays a separate list from
                // holdingCodes.
                AttentionProductHelper.listTypeThree.addAll(AccMentalQueryActivity.this.holdingCodes);

                // attentionedCodesE is derived by getUnattentedCodes from the held codes and the
                // agreement codes collected just above.
                AttentionProductHelper.attentionedCodesE = AttentionProductHelper.getUnattentedCodes(AccMentalQueryActivity.this.holdingCodes, gjssxAttentionCodeListAgreement);
                // Market type 6 matches the category that initViews sets on the panel.
                TradeConfig.getInstance().setMarketType(6);//设置贵金属类型

                // With the 0/1 flags from loadTechParams, the first two branches cover
                // typeTwoEnabled 0; there the dialog appears when both the 206 and 205 code lists
                // are empty. With typeTwoEnabled 1 the held codes must also be empty. Example: no
                // followed codes but one held code shows the dialog only when typeTwoEnabled is 0.
                if (AttentionProductHelper.typeOneEnabled == 0 && AttentionProductHelper.typeTwoEnabled == 0) {
                    //本行关注产品数据为空 弹框提示。
                    if (AccMentalQueryActivity.this.gjssxAttentionCodeList206Code.size() == 0 && AccMentalQueryActivity.this.gjssxAttentionCodeList205Code.size() == 0) {
                        // Returning here also skips scheduleRefresh and setPendingCodes, so no
                        // refresh timers start while the empty dialog is shown.
                        doAfter200(false);
                        AccMentalQueryActivity.this.showEmptyAttentionDialog();
                        return;
                    }
                } else if (1 == AttentionProductHelper.typeOneEnabled && AttentionProductHelper.typeTwoEnabled == 0) {
                    if (AccMentalQueryActivity.this.gjssxAttentionCodeList206Code.size() == 0 && AccMentalQueryActivity.this.gjssxAttentionCodeList205Code.size() == 0) {
                        doAfter200(false);
                        AccMentalQueryActivity.this.showEmptyAttentionDialog();
                        return;
                    }
                } else {
                    if (AccMentalQueryActivity.this.gjssxAttentionCodeList206Code.size() == 0 && AccMentalQueryActivity.this.gjssxAttentionCodeList205Code.size() == 0
                            && AccMentalQueryActivity.this.holdingCodes.size() == 0) {
                        doAfter200(false);
                        AccMentalQueryActivity.this.showEmptyAttentionDialog();
                        return;
                    }
                }

                // boolContainErrCode is always false on this path, so this call passes true.
                doAfter200(!boolContainErrCode);

                // The layout was hidden at the start of requestAttentionList and becomes visible
                // only after a complete pass. In both branches below, scheduleRefresh runs
                // afterwards and the agreement type list goes to setPendingCodes.
                AccMentalQueryActivity.this.contentLayout.setVisibility(View.VISIBLE);

                // refreshCode is set in loadTechParams. The value "1" routes the update through
                // refreshAttentionView with paramsContrl 0 instead of feeding the panel directly.
                if (AttentionProductHelper.refreshCode.equals("1")) {
                    HashMap<String, Object> paramas = new HashMap<>();
                    paramas.put("paramsContrl", 0);
                    AttentionProductHelper.refreshAttentionView(paramas);
                } else {
                    // The refresh-rate strings come from the preferences read in initViews, with
                    // their fallbacks already applied.
                    WatchlistQuotePanel.getInstance().setPrimaryRefreshRate(AttentionProductHelper.typeOneText);
                    WatchlistQuotePanel.getInstance().setSecondaryRefreshRate(AttentionProductHelper.typeTwoText);
                    if (1 == AttentionProductHelper.typeTwoEnabled) {
                        WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);
                        // The tertiary form is used only when typeTwoEnabled is 1, and it passes
                        // the held-code list as both the fifth and the sixth argument.
                        WatchlistQuotePanel.getInstance().updateDisplayWithTertiary(AttentionProductHelper.listTypeTwo,
                                AttentionProductHelper.productCodeOne,
                                AttentionProductHelper.listTypeFour,
                                AttentionProductHelper.productCodeTwo,
                                AttentionProductHelper.listTypeThree,
                                AttentionProductHelper.listTypeThree);
                    } else {
                        WatchlistQuotePanel.getInstance().updateDisplay(AttentionProductHelper.listTypeTwo,
                                AttentionProductHelper.productCodeOne,
                                AttentionProductHelper.listTypeFour,
                                AttentionProductHelper.productCodeTwo);
                    }
                }
                //开始循环
                scheduleRefresh();

                //传入贵金属协议类型
                WatchlistQuotePanel.getInstance().setPendingCodes(gjssxAttentionCodeListAgreementType);
            }
        }

        // Left empty, so the explicit handleDefaultErr call in handleRightJson does nothing. The
        // dialog and doAfter200(false) make up the whole error response.
        @Override
        public void handleDefaultErr(JSONObject responseObject) throws JSONException {
            //不做默认错误处理
        }
    };


    /**
     * Registers the page, inflates the layout and builds the views and the panel. The quote chain
     * itself starts from onStartConn, not from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same CcbApplication.jsonResults() object later supplies currentActivity, which hosts
        // the loading and warning dialogs.
        CcbApplication.jsonResults().registerPage("产品关注", this);

        setContentView(R.layout.activity_acc_mental_query);
        initTitle();
        initViews();

    }


    /**
     * An Intent whose "page" extra is "1" stops the timers and reruns the whole chain from the
     * first code-list request. Any other data is ignored.
     */
    @Override
    public void onResult(Object data) {
        if (data != null && data instanceof Intent) {
            Intent result = (Intent) data;
            if (result.getStringExtra("page").equals("1")) {
                Logger.info("重新获取关注产品全部数据");
                cancelRefresh();
                requestAttentionList();
            }
        }
    }

    /**
     * Entry point of the loading chain. Every later step is started from the reply handler of the
     * step before it.
     */
    @Override
    public void onStartConn() {
        requestAttentionList();
    }

    //初始化导航栏
    private void initTitle() {
        super.useDefaultTitle("关注产品", false, true);
    }


    //初始化组件
    private void initViews() {
        // Must run before any request is sent, because the response handlers clear the lists
        // created here without checking for null.
        context = this;
        actionButton = (Button) this.findViewById(R.id.act_btn);
        firstTextView = (TextView) this.findViewById(R.id.tx_line_one);
        secondTextView = (TextView) this.findViewById(R.id.tx_line_two);
        contentLayout = (LinearLayout) this.findViewById(R.id.tow_way_content_ll);
        addButtonLayout = (LinearLayout) this.findViewById(R.id.b_btn_ll);
        settingLayout = (LinearLayout) this.findViewById(R.id.top_act_setting_fl);
        //初始化列表
        gjssxAttentionCodeList206 = new ArrayList<>();
        gjssxAttentionCodeList206Code = new ArrayList<>();
        gjssxAttentionCodeList205 = new ArrayList<>();
        gjssxAttentionCodeList205Code = new ArrayList<>();
        gjssxAttentionCodeListAgreement = new ArrayList<>();
        gjssxAttentionCodeListAgreementType = new ArrayList<>();
        //初始化请求轮询
        WatchlistQuotePanel.getInstance().setCategory(6, pageTitle);
        WatchlistQuotePanel
                .getInstance()
                .setGroup("com.brinolin.main",
                        "com.symetor.foreign.PaperGoldMarketActivity");
        WatchlistQuotePanel
                .getInstance()
                .setMarketCode(
                        "com.brinolin.main",
                        "com.symetor.foreign.twowaytrade.ForeignTwowayMarketActivity");
        WatchlistQuotePanel
                .getInstance()
                .setProductCode("com.brinolin.main",
                        "com.symetor.foreign.ppmetals.PPMetalsDetailAct");
        //处理与业务层交互 发出事件 接收cwapview界面的处理
        this.refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 7 redraws the panel from this activity's own lists and last raw
                    // replies, using the form without the tertiary list.
                    case 7://接收第三方的通知
                        Logger.info("请求专业资源拒绝，连接本行数据");
                        WatchlistQuotePanel.getInstance().updateDisplay(
                                gjssxAttentionCodeList206Code,
                                goldQuoteData,
                                gjssxAttentionCodeList205Code,
                                doubleWayQuoteData
                        );
                        break;
                    // Message 1 carries a SecurityDetail and message 2 a SecurityInfo, each passed
                    // on as extra "paperGold". Both stop the timers and hide the panel before the
                    // detail page opens.
                    case 1: //点击表格行情的 回调 接收第三方的通知
                        Logger.info("贵金属详情");
                        Intent goldIntent = new Intent(AccMentalQueryActivity.this.context, PaperGoldMarketOldAct.class);
                        SecurityDetail recordTwo = (SecurityDetail) msg.obj;
                        goldIntent.putExtra("paperGold", recordTwo);
                        cancelRefresh();
                        AccMentalQueryActivity.this.contentLayout.setVisibility(View.INVISIBLE);
                        AccMentalQueryActivity.this.startActivity(goldIntent);
                        break;
                    case 2://点击表格行情的 回调 接收第三方的通知 隐藏第三方界面 放出Android Act界面
                        Logger.info("贵金属双向详情");
                        Intent doubleIntent = new Intent(AccMentalQueryActivity.this.context, ForeignTwowayMarketOldAct.class);
                        SecurityInfo recordOne = (SecurityInfo) msg.obj;
                        doubleIntent.putExtra("paperGold", recordOne);
                        cancelRefresh();
                        AccMentalQueryActivity.this.contentLayout.setVisibility(View.INVISIBLE);
                        AccMentalQueryActivity.this.startActivity(doubleIntent);
                        break;
                }
            }
        };

        // init must follow the creation of refreshHandler, because it receives that handler.
        WatchlistQuotePanel
                .getInstance()
                .init(AccMentalQueryActivity.this, firstTextView,
                        secondTextView, refreshHandler);
        // The panel view is added only once, here. Later passes only hide or show contentLayout.
        contentLayout.addView(WatchlistQuotePanel.getInstance().getView(true, 3000));

        //设置按钮点击
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHandler.removeCallbacks(runnableGold);
                refreshHandler.removeCallbacks(runnableDataGold);
                AttentionProductHelper.isRefreshing = false;
                Intent settingIntetn = new Intent(AccMentalQueryActivity.this.context, AccMentalSettingActivity.class);
                settingIntetn.putExtra("type", false);
                AccMentalQueryActivity.this.startActivity(settingIntetn);
            }
        });
        //添加关注按钮点击
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHandler.removeCallbacks(runnableGold);
                refreshHandler.removeCallbacks(runnableDataGold);
                AttentionProductHelper.isRefreshing = false;
                Intent settingIntetn = new Intent(AccMentalQueryActivity.this.context, AccMentalAddActivity.class);
                AccMentalQueryActivity.this.startActivity(settingIntetn);
            }
        });

        // Each interval string falls back to a default when it is empty or "0". Example: "metal"
        // stored as "0" in noble_metal gives typeTwoText "2"; a missing "metal_dlgjs" reads as "0"
        // and becomes "0.01".
        nobleMetalsPrefs = new PrefsReader(context, "noble_metal", Context.MODE_PRIVATE);
        systemInfoPrefs = new PrefsReader(context, "systeminfo_v2", Context.MODE_PRIVATE);
        try {
            AttentionProductHelper.typeTwoText = nobleMetalsPrefs.getString("metal", "2");
            if (TextUtils.isEmpty(AttentionProductHelper.typeTwoText) || "0".equals(AttentionProductHelper.typeTwoText)) {
                AttentionProductHelper.typeTwoText = "2";
            }
            AttentionProductHelper.typeOneText = systemInfoPrefs.getString("metal", "0.5");
            if (TextUtils.isEmpty(AttentionProductHelper.typeOneText) || "0".equals(AttentionProductHelper.typeOneText)) {
                AttentionProductHelper.typeOneText = "0.5";
            }

            AttentionProductHelper.typeThreeText = nobleMetalsPrefs.getString("metal_dlgjs", "0");
            if (TextUtils.isEmpty(AttentionProductHelper.typeThreeText) || "0".equals(AttentionProductHelper.typeThreeText)) {
                AttentionProductHelper.typeThreeText = "0.01";
            }
        } catch (Exception e) {
            // An exception partway through leaves the later values unread, so they keep their
            // previous contents.
            Logger.error(e.toString());
        }
    }

    //初始化流程 获取关注产品列表
    private void requestAttentionList() {
        // Hidden until agreementReqHandler completes the chain or one of the dialogs appears.
        contentLayout.setVisibility(View.INVISIBLE);
        goldCodeCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject mResponse) throws JSONException {
                // Runs on every first code-list reply, before the errCode check, so the whitelist
                // flags and refreshCode are refreshed even when the reply reports an error.
                loadTechParams();
                Boolean boolContainErrCode = mResponse.toString().contains("errCode");
                if (boolContainErrCode) {
                    handleDefaultErr(mResponse);
                    doAfter200(false);
                } else {
                    JSONArray response = mResponse.getJSONArray("response");
                    JSONObject obj = (JSONObject) response.get(0);
                    JSONObject result = obj.getJSONObject("result");
                    String total_rec = result.getString("total_rec");
                    // With zero records attentionGoldCodes is not rebuilt, but the quote request
                    // below still runs.
                    if ("0".equals(total_rec)) {
                        Logger.info("requestNFOC021:" + total_rec.toString());
                    } else {
                        // 获取到的数据
                        attentionGoldCodes = new ArrayList<>();
                        JSONArray productList = result.getJSONArray("productList");
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject productObj = productList.getJSONObject(i);
                            String gjssxAttentionCode = productObj.getString("product_code");
                            AccMentalQueryActivity.this.attentionGoldCodes.add(gjssxAttentionCode);
                        }
                    }
                    Logger.info("start  请求贵金属行情 ");
                    //请求贵金属的行情数据
                    fetchGoldQuotes(AccMentalQueryActivity.this.context, 0);
                }
            }
        };
        // The return value is stored as well. The callback replaces it with a fresh list when the
        // reply has records.
        attentionGoldCodes = AttentionProductHelper.queryProductList(context, "2", goldCodeCallback);

    }

    //获取 gjssxAttentionCodeList206 和 行情数据 detailsOne  detailsTwo refresh time code
    private void fetchGoldQuotes(final Context context, int style) {
        // Shows a loading dialog on the current activity, then posts bondType "2" to
        // AttentionProductHelper.queryKey on a new thread. It reports to sendHttpHandler1 with
        // message 10 and the reply text, or with message 1 if anything throws. The finally block
        // dismisses the dialog on both paths.
        final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
        new Thread(new Runnable() {
            public void run() {
                try {
                    BTCRequest request = new BTCRequest();
                    request.setUrl(AttentionProductHelper.queryKey);
                    request.setMethod("post");
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("bondType", "2");
                    request.setParams(paramMap);
                    HttpRequester httpRequester = new HttpRequester(AccMentalQueryActivity.this.context);
                    httpRequester.setTimeout(45 * 1000);
                    httpRequester.setMustParamEnabled(false);
                    // The reply text is taken from key "RESULT_VALUE". A null value is still sent
                    // as message 10 and lands in the empty-reply branch.
                    HashMap resultMap = (HashMap) httpRequester.requestForString(request);
                    String result = (String) resultMap.get("RESULT_VALUE");
                    Message message = sendHttpHandler1.obtainMessage(10, result);
                    sendHttpHandler1.sendMessage(message);
                } catch (Exception e) {
                    sendHttpHandler1.sendEmptyMessage(1);
                } finally {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            }
        }).start();
    }

    //初始化流程 获取贵金属双向关注产品列表
    private void requestDoubleWayCodes() {
        // Second code-list step, started only from sendHttpHandler1. Unlike the first step, its
        // callback does not call loadTechParams. An errCode reply calls doAfter200(false) and
        // stops the chain.
        doubleCodeCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject mResponse) throws JSONException {
                Boolean boolContainErrCode = mResponse.toString().contains("errCode");
                if (boolContainErrCode) {
                    handleDefaultErr(mResponse);
                    doAfter200(false);
                } else {
                    JSONArray response = mResponse.getJSONArray("response");
                    JSONObject obj = (JSONObject) response.get(0);
                    JSONObject result = obj.getJSONObject("result");
                    String total_rec = result.getString("total_rec");
                    // With zero records attentionDoubleCodes is not rebuilt, and the double-way
                    // quote request is still sent.
                    if ("0".equals(total_rec)) {
                        Logger.info("4代表贵金属双向交易产品:没有关注列表");
                    } else {
                        // 获取到的数据
                        attentionDoubleCodes = new ArrayList<>();
                        JSONArray productList = result.getJSONArray("productList");
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject productObj = productList.getJSONObject(i);
                            String gjssxAttentionCode = productObj.getString("product_code");
                            if (!"019995".equals(gjssxAttentionCode)) {//过滤掉019995
                                AccMentalQueryActivity.this.attentionDoubleCodes.add(gjssxAttentionCode);
                            }
                        }
                    }
                    Logger.info("贵金属双向获取到的数据gjssxAttentionCodeList.size()=" + AccMentalQueryActivity.this.attentionDoubleCodes.size());
                    //请求 贵金属双向 行情数据
                    fetchDoubleWayQuotes(AccMentalQueryActivity.this.context, 0);
                }
            }
        };
        // The return value is kept until the callback builds a fresh list from productList.
        attentionDoubleCodes = AttentionProductHelper.queryProductList(context, "4", doubleCodeCallback);
    }

    //获取 gjssxAttentionCodeList205 和 行情数据 detailsThree detailsFour refresh
    private void fetchDoubleWayQuotes(final Context context, final int style) {
        // Uses the same threading and dialog pattern as fetchGoldQuotes. Because the message is
        // sent through sendHttpHandler2, that handler processes the reply, and a thrown request
        // arrives there as message 1.
        Logger.info("贵金属双向交易产品");
        final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
        new Thread(new Runnable() {
            public void run() {
                try {
                    BTCRequest request = new BTCRequest();
                    request.setUrl(AttentionProductHelper.queryKey);
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("bondType", "2");
                    //贵金属双向产品 请求 ：贵金属双向交易
                    request.setParams(paramMap);
                    HttpRequester httpRequester = new HttpRequester(AccMentalQueryActivity.this.context);
                    httpRequester.setTimeout(45 * 1000);
                    httpRequester.setMustParamEnabled(false);
                    HashMap resultMap = (HashMap) httpRequester.requestForString(request);
                    String result = (String) resultMap.get("RESULT_VALUE");
                    Message message = sendHttpHandler1.obtainMessage(10, result);
                    sendHttpHandler2.sendMessage(message);
                } catch (Exception e) {
                    sendHttpHandler2.sendEmptyMessage(1);
                } finally {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            }
        }).start();
    }

    /**
     * 查询持仓产品header 查询关注产品list
     */
    private void requestHoldingCodes() {
        // Third step, querying type "3". A non-zero total_rec rebuilds holdingCodes from
        // productList, and requestAgreements follows even when total_rec is "0". An errCode reply
        // calls doAfter200(false) and stops the chain.
        HoldGoodsCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject responseObject) throws JSONException {
                Boolean boolContainErrCode = responseObject.toString().contains("errCode");
                if (boolContainErrCode) {
                    handleDefaultErr(responseObject);
                    doAfter200(false);
                } else {
                    //解析列表
                    JSONArray response = responseObject.getJSONArray("response");
                    JSONObject obj = (JSONObject) response.get(0);
                    JSONObject result = obj.getJSONObject("result");
                    String total_rec = result.getString("total_rec");
                    if (!"0".equals(total_rec)) {
                        // 获取到的数据
                        holdingCodes = new ArrayList<String>();
                        JSONArray productList = result.getJSONArray("productList");
                        for (int i = 0; i < productList.length(); i++) {
                            JSONObject productObj = productList.getJSONObject(i);
                            holdingCodes.add(productObj.getString("product_code"));
                        }
                    }
                    requestAgreements();
                }
            }
        };
        holdingCodes = AttentionProductHelper.queryProductList(context, "3", HoldGoodsCallback);

    }

    /**
     * 查询持仓的协议
     */
    private void requestAgreements() {
        // Fourth step: a queued request with txCode "NQYX03" and ckFlag "1", whose reply is
        // delivered to agreementReqHandler.
        RequestInfo requestInfo = new RequestInfo();
        HashMap body = new HashMap<>();
        body.put("txCode", "NQYX03");
        body.put("ckFlag", "1");
        requestInfo.body = body;
        requestInfo.handler = agreementReqHandler;
        RequestQueue.getInstance().submit(requestInfo);

    }

    //    加载数据有误 弹出dialog 有返回键 跟重试
    public void showLoadError() {
        // Back finishes the activity. Retry reruns from requestAttentionList, so every step is
        // repeated, not only the one that failed.
        DialogUtil.showDialogWithTwoButtons(CcbApplication.jsonResults().currentActivity, null, false, null,
                getResources().getDrawable(R.drawable.warning), "行情数据无法获取", "返回", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        finish();
                        dialog.dismiss();
                    }
                }, "重试", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        requestAttentionList();
                    }
                });
    }

    /**
     * Shown by agreementReqHandler when a complete pass found nothing to display under the current
     * whitelist flags.
     */
    public void showEmptyAttentionDialog() {
        // When AppHelper reports that this activity sits inside the main activity, context
        // switches to the current activity and stays switched for later Intents and requests.
        context = AppHelper.isInMainActivity((Activity) context) ? CcbApplication.jsonResults().currentActivity : context;
        DialogUtil.showDialogWithTwoButtons(CcbApplication.jsonResults().currentActivity, context, true, null,
                getResources().getDrawable(R.drawable.warning), "您目前尚未添加关注产品，请点击新增关注按钮进行添加设置。", "返回", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        AccMentalQueryActivity.this.finish();
                    }
                }, "新增关注", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        // The add page opened from here gets "type" true, unlike the bottom add
                        // button, which passes no extra.
                        dialog.dismiss();
                        cancelRefresh();
                        AccMentalQueryActivity.this.contentLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(AccMentalQueryActivity.this.context, AccMentalAddActivity.class);
                        intent.putExtra("type", true);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Reads refreshCode from key "OnOffFastPrice" of the JSON parameter accountGoldPrice; on any
     * failure refreshCode keeps its previous value. Each whitelist config int maps to 1 only when
     * it equals 1, and to 0 for any other value.
     */
    private void loadTechParams() {
        //是否开启 专业行情  主开关，第三方 与本行数据切换 => 全局配置 项
        try {
            String accountGoldPrice = CommonParam
                    .getParamValue("accountGoldPrice");
            Logger.info("产品关注通用技术参数="
                    + accountGoldPrice);
            JSONObject object = new JSONObject(accountGoldPrice);
            AttentionProductHelper.refreshCode = object.getString("OnOffFastPrice");
        } catch (Exception e) {
            Logger.info("产品关注通用技术参数异常 OnOffFastPrice="+AttentionProductHelper.refreshCode);
        }
        if (ConfigManager.getInstance().getInt(
                "whitelist_accountmetals") != 1) {
            AttentionProductHelper.typeOneEnabled = 0;
        } else {
            AttentionProductHelper.typeOneEnabled = 1;
        }

        if (ConfigManager.getInstance().getInt(
                "whitelist_agentmetal") != 1) {
            AttentionProductHelper.typeTwoEnabled = 0;
        } else {
            AttentionProductHelper.typeTwoEnabled = 1;
        }
        Logger.info("贵金属和双向行情数据的白名单：" + AttentionProductHelper.typeOneEnabled + "<><>" + " 如果白名单为1走专业行情，否则走本行数据");
        Logger.info("代理贵金属行情数据的白名单：" + AttentionProductHelper.typeTwoEnabled + "<><>" + " 如果白名单为1走专业行情，否则屏蔽");
        // If either flag is 1, the panel's pending requests are cancelled and ConnectionManager
        // starts on port 2, reporting to refreshHandler. This happens on every first code-list
        // reply, so it can run several times.
        if ((AttentionProductHelper.typeOneEnabled == 1) || (1 == AttentionProductHelper.typeTwoEnabled)) {
            WatchlistQuotePanel.getInstance().cancelRequests();
            ConnectionManager.getInstance().setPort(2);
            ConnectionManager.getInstance().init(refreshHandler, 2);
        }
    }

    /**
     * 启动初始数据的 刷新定时器
     */
    public void scheduleRefresh() {
        //开启快速行情且在白名单内时不启动定时刷新
        if (!AttentionProductHelper.refreshCode.equals("1") || AttentionProductHelper.typeOneEnabled != 1) {
            // The timers run unless refreshCode is "1" and typeOneEnabled is 1. Example:
            // refreshCode "1" with typeOneEnabled 0 starts both timers; "1" with 1 starts none.
            // The runnables are created once and reused, so the same objects can be removed and
            // posted again.
            if (runnableGold == null) {
                runnableGold = new Runnable() {
                    @Override
                    public void run() {
                        refreshQuotes(true);
                    }
                };
            }
            // Each market has its own interval from getRefreshInterval(true) or
            // getRefreshInterval(false). Each post fires once; markRefreshHandler posts it again
            // after a successful update.
            refreshHandler.postDelayed(runnableGold, AttentionProductHelper.getRefreshInterval(true));
            if (runnableDataGold == null) {
                runnableDataGold = new Runnable() {
                    @Override
                    public void run() {
                        refreshQuotes(false);
                    }
                };
            }
            refreshHandler.postDelayed(runnableDataGold, AttentionProductHelper.getRefreshInterval(false));
        }
    }

    /**
     * 刷新业务数据
     * {更新行情通过handler}
     *
     * @param goldMarket true 贵金属，false 贵金属双向
     */
    public synchronized void refreshQuotes(final Boolean goldMarket) {
        // synchronized covers only the start of the thread; the request runs on the new thread.
        // The reply goes to markRefreshHandler as message 1000, with the text under "resultMark"
        // and the market flag under "type". If anything throws, no message is sent, so that
        // market's timer is not posted again.
        Logger.info(" true 贵金属   false 贵金属双向 postAccountmetalsMark 刷新的数据类型 =" + goldMarket);
        new Thread(new Runnable() {
            public void run() {
                try {
                    BTCRequest request = new BTCRequest();
                    request.setUrl(AttentionProductHelper.queryKey);
                    request.setMethod("post");
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("bondType", "2");
                    request.setParams(paramMap);
                    HttpRequester httpRequester = new HttpRequester(context);
                    httpRequester.setTimeout(45 * 1000);
                    httpRequester.setMustParamEnabled(false);
                    HashMap resultMap = (HashMap) httpRequester.requestForString(request);
                    String result = (String) resultMap.get("RESULT_VALUE");
                    Logger.info("postAccountmetalsMark Data="+result);
                    Message message = markRefreshHandler.obtainMessage();
                    message.what = 1000;
                    Bundle bundle = new Bundle();
                    bundle.putString("resultMark", result);
                    bundle.putBoolean("type", goldMarket);//是否是贵金属修改
                    message.setData(bundle);
                    markRefreshHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }

        }).start();
    }

    //退出时停止刷新
    @Override
    public boolean handleBack(String id, int keyCode, KeyEvent event) {
        // Stops the timers before the default back handling, so no queued runnable fires after
        // leaving.
        cancelRefresh();
        return super.handleBack(id, keyCode, event);
    }

    //停止刷新 所有业务请求
    public void cancelRefresh() {
        // The null checks are needed because the runnables exist only after the first
        // scheduleRefresh. This removes only pending runnables; a request already running still
        // reaches markRefreshHandler, which then posts its runnable again.
        if (refreshHandler != null && runnableGold != null)
            refreshHandler.removeCallbacks(runnableGold);
        if (refreshHandler != null && runnableDataGold != null)
            refreshHandler.removeCallbacks(runnableDataGold);
    }

    private LinearLayout addButtonLayout;
    private LinearLayout settingLayout;
    /**
     * Assigned in initViews and null before that, which is why cancelRefresh checks it.
     */
    private Handler refreshHandler;

    //贵金属行情 定时 只更新业务板块的 handler
    private Handler markRefreshHandler = new Handler() {
        //UI handler
        @Override
        public void handleMessage(Message msg) {
            // Handled on the UI thread. Message 1 only logs. Message 1000 reads the reply and
            // market flag from the Bundle, and "type" defaults to true when missing.
            switch (msg.what) {
                case 1:
                    Logger.info(" postAccountmetalsMarkSendHttpHandler CONNECTION_GETDATA_FAILE");
                    break;
                case 1000:
                    Bundle mBundle = msg.getData();  //从Message中获取传递-封装数据
                    String resultMark = mBundle.getString("resultMark");
                    Boolean type = mBundle.getBoolean("type", true);
                    Logger.info("贵金属行情数据:" + resultMark);
                    // An empty reply is only logged. Nothing is posted again, so the timer loop
                    // for that market ends here.
                    if (BtwapUtils.isEmpty(resultMark)) {
                        Logger.info(" postAccountmetalsMarkSendHttpHandler CONNECTION_GETDATA_FAILE");
                    } else {
                        try {
                            ArrayList<SecurityInfo> details21 = GoldMarketQuoteParser.parseQuotes(resultMark);
                            Logger.info("postDelay 解析成功");
                            if (details21.size() > 0 && "200".equals(GoldMarketQuoteParser.getResponse().getStatusCode())) {
                                // The gold branch filters against list206Code, the followed codes
                                // collected during the last load, and the double-way branch uses
                                // list205Code. The results replace detailsOne/detailsTwo or
                                // detailsThree/detailsFour, and productCodeOne or productCodeTwo.
                                if (type) {
                                    Logger.info("贵金属行情刷新数据 成功");
                                    ArrayList<SecurityInfo> mGoldInfos = AttentionProductHelper.filterProducts(AccMentalQueryActivity.this.gjssxAttentionCodeList206Code, details21, true);
                                    AttentionProductHelper.productCodeOne = resultMark;
                                    AttentionProductHelper.detailsOne = mGoldInfos;
                                    //贵金属行情 待点表格 数据
                                    ArrayList<SecurityInfo> mGoldRmain = AttentionProductHelper.filterProducts(AccMentalQueryActivity.this.gjssxAttentionCodeList206Code, details21, false);
                                    AttentionProductHelper.detailsTwo = mGoldRmain;
                                    //记录贵金属未关注产品的 code和 name
                                    ArrayList<String> gioldRemainCodes = new ArrayList<String>();
                                    ArrayList<String> gioldRemainNames = new ArrayList<String>();
                                    for (int i = 0; i < mGoldRmain.size(); i++) {
                                        SecurityInfo mSecurityInfo = mGoldRmain.get(i);
                                        String product_code = mSecurityInfo.getProductCode();
                                        String product_name = mSecurityInfo.getProductName();
                                        gioldRemainCodes.add(product_code);
                                        gioldRemainNames.add(product_name);
                                    }
                                    AttentionProductHelper.attentionedCodesA = gioldRemainCodes;
                                    AttentionProductHelper.attentionedCodesB = gioldRemainNames;
                                } else {
                                    Logger.info("贵金属双向行情刷新数据 成功");
                                    ArrayList<SecurityInfo> mDoubleInfos = AttentionProductHelper.filterProducts(AccMentalQueryActivity.this.gjssxAttentionCodeList205Code, details21, true);
                                    AttentionProductHelper.productCodeTwo = resultMark;
                                    AttentionProductHelper.detailsThree = mDoubleInfos;
                                    //贵金属行情 待点表格 数据
                                    ArrayList<SecurityInfo> mDoubleRemain = AttentionProductHelper.filterProducts(AccMentalQueryActivity.this.gjssxAttentionCodeList205Code, details21, false);
                                    AttentionProductHelper.detailsFour = mDoubleRemain;
                                    //记录贵金属双向未关注产品的 code和 name
                                    ArrayList<String> doubleCodeList = new ArrayList<String>();
                                    ArrayList<String> doubleNameList = new ArrayList<String>();
                                    for (int i = 0; i < mDoubleRemain.size(); i++) {
                                        SecurityInfo mSecurityInfo = mDoubleRemain.get(i);
                                        String product_code = mSecurityInfo.getProductCode();
                                        String product_name = mSecurityInfo.getProductName();
                                        // "019995" is dropped here as in the initial double-way
                                        // handler, so the remaining lists keep the same content
                                        // rules on refresh.
                                        if (!"019995".equals(product_code)) {//过滤掉019995
                                            doubleCodeList.add(product_code);
                                            doubleNameList.add(product_name);
                                        }
                                    }
                                    AttentionProductHelper.attentionedCodesC = doubleCodeList;
                                    AttentionProductHelper.attentionedCodesD = doubleNameList;
                                }

                                // && binds tighter than ||, so this reads (refreshCode not "1" and
                                // typeTwoEnabled 1) or (typeOneEnabled 0 and typeTwoEnabled 1).
                                // Example: refreshCode "1", typeOneEnabled 0 and typeTwoEnabled 1
                                // take the tertiary branch; typeTwoEnabled 0 always takes the else
                                // branch. Either way the panel gets both markets' data from the
                                // helper.
                                if (!AttentionProductHelper.refreshCode.equals("1") &&
                                        1 == AttentionProductHelper.typeTwoEnabled ||
                                        AttentionProductHelper.typeOneEnabled == 0 && 1 == AttentionProductHelper.typeTwoEnabled) {
                                    WatchlistQuotePanel.getInstance().setPrimaryRefreshRate(AttentionProductHelper.typeOneText);
                                    WatchlistQuotePanel.getInstance().setSecondaryRefreshRate(AttentionProductHelper.typeTwoText);
                                    WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);
                                    Logger.info("AttentionProductsUtils.list205NameAndCode  =" + AttentionProductHelper.listTypeThree.size());
                                    WatchlistQuotePanel.getInstance().updateDisplayWithTertiary(
                                            AttentionProductHelper.listTypeTwo,
                                            AttentionProductHelper.productCodeOne,
                                            AttentionProductHelper.listTypeFour,
                                            AttentionProductHelper.productCodeTwo,
                                            AttentionProductHelper.listTypeThree,
                                            AttentionProductHelper.listTypeThree);
                                } else {
                                    WatchlistQuotePanel.getInstance().setPrimaryRefreshRate(AttentionProductHelper.typeOneText);
                                    WatchlistQuotePanel.getInstance().setSecondaryRefreshRate(AttentionProductHelper.typeTwoText);
                                    WatchlistQuotePanel.getInstance().updateDisplay(AttentionProductHelper.listTypeTwo,
                                            AttentionProductHelper.productCodeOne,
                                            AttentionProductHelper.listTypeFour,
                                            AttentionProductHelper.productCodeTwo);
                                }
                                // Posts again only the runnable of the market just refreshed, so
                                // the two loops keep their own intervals. This point is reached
                                // only after a non-empty parse with status "200".
                                if (type) {
                                    Logger.info("贵金属刷新时间:" + new SimpleDateFormat("HHmmss").format(new Date()));
                                    refreshHandler.postDelayed(runnableGold, AttentionProductHelper.getRefreshInterval(true));
                                } else {
                                    Logger.info("贵金属双向刷新时间:" + new SimpleDateFormat("HHmmss").format(new Date()));
                                    refreshHandler.postDelayed(runnableDataGold, AttentionProductHelper.getRefreshInterval(false));
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is logged and skips the repost, so that market's
                            // loop stops until scheduleRefresh runs again.
                            Logger.error(type + "刷新数据失败;" + e.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
