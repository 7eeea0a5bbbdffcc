/*
 * Shows the foreign-exchange quote screen and fills the shared ForeignAccountManager static state
 * that other screens read. onCreate first clears that static state, then configures the
 * ForeignQuoteList singleton with the refresh interval stored in SharedPreferences, and adds its
 * view to the scroll container. onStartConn calls loadRates, after
 * ForeignAccountManager.checkAccountAndProceed when CcbApplication.loginModule() is true.
 * loadRates fetches the currency pairs and splits them by whether the quote currency is CNY. It
 * writes the results into ForeignAccountManager lists and comma-joined strings, and may run a
 * second query for the watched pairs. It ends by handing three lists to
 * ForeignQuoteList.setQuoteLists. Menu rows open the related activities, and the refresh button
 * calls loadRates again.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositManageListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignComprehensiveInquireActivity;
import com.symetor.accforeign.signmanage.AccForeignSignBasicInfoActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.activity.ForeignQuoteList;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;
import android.content.Context;

public class AccForeignActivity extends CcbBaseAct implements ScrollListener {
    private TextView ccbTime;
    private LinearLayout rateContainer;
    private Button refreshButton;
    /**
     * Rebuilt from the response on each successful loadRates; cnyPairs and nonCnyPairs hold the
     * same JSONObjects as allPairs, split by quote currency.
     */
    private List<JSONObject> allPairs = new ArrayList<>();
    private List<JSONObject> cnyPairs = new ArrayList<>();
    private List<JSONObject> nonCnyPairs = new ArrayList<>();
    private ForeignAccountService rateLoader = new ForeignAccountService();
    private Boolean firstLoad = true;
    /**
     * Lets onResume skip the resume that directly follows creation.
     */
    private Boolean firstResume = true;
    /**
     * Set in onCreate, so it refers to the most recently created instance; getInstance throws
     * while it is still null.
     */
    private static AccForeignActivity instance;
    private String[] currencyTypeNames = {"自选货币对", "外币货币对", "外币/人民币货币对"};
    private List<Map<String, Object>> pairItems = new ArrayList<>();
    private List<Map<String, Object>> pairItemsAlt = new ArrayList<>();
    private LinearLayout layoutAutoUpdate;
    private LinearLayout layoutSignManage;
    int selectedIndex = -1;
    private LinearLayout layoutCashDeposit;
    private LinearLayout layoutComprehensiveInquire;
    private TextView textRefreshFrequency;
    /**
     * Raw "HbdSel_Group" array from the last successful product query.
     */
    private JSONArray ccyPairGroup;
    /**
     * "Rmrk" text from the last product-status query, a '|'-separated list of pairs.
     */
    private String remarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any query is issued, so loadRates always starts from fresh lists rather than
        // data left by an earlier screen.
        resetStaticState();
        instance = this;
        super.setContentView(R.layout.layout_accforeign_accforeignactivity);
        // Any request still pending on the shared quote list is cancelled before it is
        // reconfigured for this screen.
        ForeignQuoteList.getInstance().cancelPendingRequest();
        TradeConfig.getInstance().setMarketType(2);
        ForeignQuoteList.getInstance().setProductType(2);
        // The quote list is given this screen's refresh-time and refresh-frequency TextViews.
        ForeignQuoteList.getInstance().initView(instance, (TextView) this.findViewById(R.id.refreshtime), (TextView) this.findViewById(R.id.refresh_frequency_text));
        ForeignQuoteList.getInstance().setUserInfo("com.symetor.accforeign", "com.symetor.accforeign.AccForeignCurrencyPairActivity");
        this.textRefreshFrequency = (TextView) this.findViewById(R.id.refresh_frequency_text);
        // This getter returns "" when nothing is stored, so on first launch the check below writes
        // the "1000" default. Any value outside the three known intervals is also replaced with
        // "1000".
        String frequency = getRefreshFrequency();
        if (!frequency.equals("1000") && !frequency.equals("30000") && !frequency.equals("60000")) {
            frequency = "1000";  // default
            this.setRefreshFrequency(frequency);
        }
        // The value is read again after the possible write; commit() is synchronous, so the
        // validated value comes back and parseInt cannot fail here.
        final int refreshFrequency = Integer.parseInt(getRefreshFrequency());
        View view1 = ForeignQuoteList.getInstance().showView(true, refreshFrequency);
        // The label suffix is chosen by interval in milliseconds: 1000 gives 实时, 30000 gives 30秒,
        // 60000 gives 1分钟.
        if (refreshFrequency == 1000) {
            this.textRefreshFrequency.setText(mContext.getResources().getString(R.string.account_foreign_exchange_refresh) + "实时");
        } else if (refreshFrequency == 30000) {
            this.textRefreshFrequency.setText(mContext.getResources().getString(R.string.account_foreign_exchange_refresh) + "30秒");
        } else if (refreshFrequency == 60000) {
            this.textRefreshFrequency.setText(mContext.getResources().getString(R.string.account_foreign_exchange_refresh) + "1分钟");
        }
        this.rateContainer = (LinearLayout) this.findViewById(R.id.account_foregin_scrollview);
        this.rateContainer.addView(view1);
        setupTitle();
        bindClickListeners();
        // Registers this activity under the FX app-name key.
        CcbApplication.jsonResults().addListener(RequestHelper.getString2(R.string.app_name_fx), this);
    }

    /**
     * The initial quote load. When loginModule() is true, loading waits until the account check
     * calls back.
     */
    @Override
    public void onStartConn() {
        super.onStartConn();
        if (CcbApplication.loginModule()) {
            ForeignAccountManager.checkAccountAndProceed(instance, null, new ForeignAccountManager.SignCheckCallback() {
                @Override public void onChecked() {
                    loadRates();
                }
            });
        } else {
            loadRates();
        }
    }

    /**
     * Reloads quotes when returning to the screen, but only on resumes after the first and only
     * while loginModule() is true.
     */
    @Override protected void onResume() {
        super.onResume();
        if (firstResume == false && CcbApplication.loginModule()) {
            this.loadRates();
        }
        firstResume = false;
    }

    @Override protected void calledOnStop() {
    }

    /**
     * Writes to the same preferences file and key that AccForeignAutoUpdateSettingActivity uses,
     * so a frequency chosen there is seen here on the next onCreate.
     */
    public void setRefreshFrequency(String val) {
        SharedPreferences preferences = this.getSharedPreferences("accForeignSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refreshFrequency", val);
        editor.commit();
    }

    /**
     * Returns "" when unset. The settings screen's getter defaults to "1000" instead.
     */
    public String getRefreshFrequency() {
        SharedPreferences preferences = this.getSharedPreferences("accForeignSetting", Context.MODE_PRIVATE);
        return preferences.getString("refreshFrequency", "");
    }

    /**
     * Resets every ForeignAccountManager static this screen depends on. The option lists get new
     * ArrayList objects rather than being cleared, so any reference taken earlier still sees the
     * old contents.
     */
    public void resetStaticState() {
        ForeignAccountManager.setSignDate(null);
        ForeignAccountManager.setContactTel(null);
        ForeignAccountManager.setSignStatus("");
        ForeignAccountManager.setAccountList((ArrayList<JSONObject>) null);
        ForeignAccountManager.setCustId("");
        ForeignAccountManager.pendingOrderNo = "";
        ForeignAccountManager.lastInput = "";
        ForeignAccountManager.accountType = "Foreign";
        ForeignAccountManager.defaultMarginAccountId=null;
        ForeignAccountManager.customerName=null;
        ForeignAccountManager.currencyPair=null;
        ForeignAccountManager.setMarginAccountNo("");
        ForeignAccountManager.setMarginAccGroup(null);
        ForeignAccountManager.currencyCode=null;
        ForeignAccountManager.sellCodes = new ArrayList<>();
        ForeignAccountManager.buyCodes = new ArrayList<>();
        ForeignAccountManager.periodOptions = new ArrayList<>();
        ForeignAccountManager.orderOptions = new ArrayList<>();
        ForeignAccountManager.priceOptions = new ArrayList<>();
        ForeignAccountManager.currencyOptions = new ArrayList<>();
        ForeignAccountManager.setPendingIntent(null);
        ForeignAccountManager.setPendingFlag(false);
        ForeignAccountManager.selectedAccount=null;
        ForeignAccountManager.selectedTradeType=null;
        ForeignAccountManager.selectedOrderType=null;
    }

    /**
     * Throws instead of returning null, so callers fail fast if used before any onCreate.
     */
    public static AccForeignActivity getInstance() {
        if (instance == null) {
            throw new RuntimeException("IlleagelStateExp : instance is null, application error");
        }
        return instance;
    }

    @Override public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
    }

    /**
     * Queries the branch's FX products for ForeignAccountManager.productCode and rebuilds all pair
     * lists from the reply. setQuoteLists is reached on every success path, but not when SUCCESS
     * is false.
     */
    public void loadRates() {
        rateLoader.queryFxBranchProducts(this.instance, ForeignAccountManager.productCode, new CcbBaseHandler() {
            @Override protected void handleRightJson(JSONObject json) throws JSONException {
                // Five lists are cleared before the SUCCESS check, so a failed reply leaves them
                // empty; currencyOptions is not touched here.
                ForeignAccountManager.sellCodes.clear();
                ForeignAccountManager.buyCodes.clear();
                ForeignAccountManager.periodOptions.clear();
                ForeignAccountManager.orderOptions.clear();
                ForeignAccountManager.priceOptions.clear();
                if (!json.getBoolean("SUCCESS")) {
                    this.handleDefaultErr(json);
                } else {
                    // Resetting the two strings first keeps the += below from piling up across
                    // reloads.
                    ForeignAccountManager.pendingOrderNo = "";
                    ForeignAccountManager.lastInput = "";
                    ccyPairGroup = json.getJSONArray("HbdSel_Group");
                    allPairs.clear();
                    cnyPairs.clear();
                    nonCnyPairs.clear();
                    for (int i = 0; i < ccyPairGroup.length(); i++) {
                        allPairs.add(ccyPairGroup.getJSONObject(i));
                        try {
                            // The quote currency is the part after '/': "USD/CNY" goes to cnyPairs
                            // and "EUR/USD" to nonCnyPairs. A name without '/' throws
                            // ArrayIndexOutOfBoundsException, which the catch swallows, so that
                            // pair stays only in allPairs.
                            if (ccyPairGroup.getJSONObject(i).getString("CcyPair_EngShtNm").split("/")[1].equals("CNY")) {
                                cnyPairs.add(ccyPairGroup.getJSONObject(i));
                            } else if (!ccyPairGroup.getJSONObject(i).getString("CcyPair_EngShtNm").split("/")[1].equals("CNY")) {
                                nonCnyPairs.add(ccyPairGroup.getJSONObject(i));
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    int i ;
                    // Builds a comma-joined string with no trailing comma, e.g.
                    // ["EUR/USD","GBP/USD"] gives "EUR/USD,GBP/USD". Each name also goes into
                    // orderOptions and buyCodes.
                    for (i = 0; i < nonCnyPairs.size(); i++) {
                        if (i == nonCnyPairs.size() - 1) {
                            ForeignAccountManager.pendingOrderNo += nonCnyPairs.get(i).getString("CcyPair_EngShtNm");
                        } else {
                            ForeignAccountManager.pendingOrderNo += nonCnyPairs.get(i).getString("CcyPair_EngShtNm") + ",";
                        }
                        ForeignAccountManager.orderOptions.add(nonCnyPairs.get(i).getString("CcyPair_EngShtNm"));
                        ForeignAccountManager.buyCodes.add(nonCnyPairs.get(i).getString("CcyPair_EngShtNm"));
                    }
                    // Same join for CNY pairs into lastInput; each name also goes into
                    // priceOptions and periodOptions.
                    for (i = 0; i < cnyPairs.size(); i++) {
                        if (i == cnyPairs.size() - 1) {
                            ForeignAccountManager.lastInput += cnyPairs.get(i).getString("CcyPair_EngShtNm");
                        } else {
                            ForeignAccountManager.lastInput += cnyPairs.get(i).getString("CcyPair_EngShtNm") + ",";
                        }
                        ForeignAccountManager.priceOptions.add(cnyPairs.get(i).getString("CcyPair_EngShtNm"));
                        ForeignAccountManager.periodOptions.add(cnyPairs.get(i).getString("CcyPair_EngShtNm"));
                    }

                    if(CcbApplication.loginModule()) {
                        // The watched-pair query runs only for sign status "01". Otherwise
                        // sellCodes stays empty from the clear above, and the lists are passed on
                        // unfiltered.
                        if(ForeignAccountManager.getSignStatus().equals("01")) {
                            rateLoader.queryFxProductStatus(instance, CcbApplication.jsonResults().getString("CARD_ID"), ForeignAccountManager.defaultMarginAccountId,ForeignAccountManager.productCode, new CcbBaseHandler() {
                                        @Override protected void handleRightJson(JSONObject json) throws JSONException {
                                            if (!json.getBoolean("SUCCESS")) {
                                                this.handleDefaultErr(json);
                                            }else {
                                                try {
                                                    remarkText = json.getString("Rmrk");

                                                    if (!remarkText.equals("")) {
                                                        // '|' must be escaped because split takes a regex.
                                                        // For example, "EUR/USD|USD/CNY" gives sellCodes
                                                        // ["EUR/USD","USD/CNY"]. An empty Rmrk leaves
                                                        // sellCodes empty.
                                                        String[] itemArray = remarkText.split("\\|");
                                                        ForeignAccountManager.sellCodes.clear();

                                                        for (int i = 0; i < itemArray.length; i++) {
                                                            ForeignAccountManager.sellCodes.add(itemArray[i]);
                                                        }
                                                    }
                                                    // Collects the pairs that are also in sellCodes, so
                                                    // they can be dropped from the other two lists and
                                                    // shown only as watched. For example, orderOptions
                                                    // ["EUR/USD","GBP/USD"] with sellCodes ["EUR/USD"]
                                                    // ends as ["GBP/USD"].
                                                    ArrayList<String> compareBuy = new ArrayList<String>();
                                                    ArrayList<String> compareSell = new ArrayList<String>();
                                                    for (int i = 0; i < ForeignAccountManager.orderOptions.size(); i++) {
                                                        for (int j = 0; j < ForeignAccountManager.sellCodes.size(); j++) {
                                                            if (ForeignAccountManager.sellCodes.get(j).equals(ForeignAccountManager.orderOptions.get(i))) {
                                                                compareBuy.add(ForeignAccountManager.orderOptions.get(i));
                                                            }
                                                        }
                                                    }
                                                    for (int i = 0; i < ForeignAccountManager.priceOptions.size(); i++) {
                                                        for (int j = 0; j < ForeignAccountManager.sellCodes.size(); j++) {
                                                            if (ForeignAccountManager.sellCodes.get(j).equals(ForeignAccountManager.priceOptions.get(i))) {
                                                                compareSell.add(ForeignAccountManager.priceOptions.get(i));
                                                            }
                                                        }
                                                    }
                                                    // removeAll drops every occurrence of each collected
                                                    // name.
                                                    ForeignAccountManager.orderOptions.removeAll(compareBuy);
                                                    ForeignAccountManager.priceOptions.removeAll(compareSell);
                                                    ForeignQuoteList.getInstance().setQuoteLists(ForeignAccountManager.sellCodes, ForeignAccountManager.orderOptions, ForeignAccountManager.priceOptions);
                                                } catch (Exception e) {
                                                    Logger.debug("加载关注列表出错！");
                                                    ForeignQuoteList.getInstance().setQuoteLists(ForeignAccountManager.sellCodes, ForeignAccountManager.orderOptions, ForeignAccountManager.priceOptions);
                                                }
                                            }
                                        }
                                    }
                            );
                        }else {
                            ForeignQuoteList.getInstance().setQuoteLists(ForeignAccountManager.sellCodes, ForeignAccountManager.orderOptions, ForeignAccountManager.priceOptions);
                        }
                    } else {
                        ForeignQuoteList.getInstance().setQuoteLists(ForeignAccountManager.sellCodes, ForeignAccountManager.orderOptions, ForeignAccountManager.priceOptions);
                    }
                }
            }

        });
    }

    /**
     * The title text comes from the app_name_fx string; the two flags are passed unchanged to
     * useDefaultTitle.
     */
    private void setupTitle() {
        boolean args = false;
        boolean args1 = true;
        String foreignHead = CcbApplication.jsonResults().getResources().getString(R.string.app_name_fx);
        super.useDefaultTitle(foreignHead, args, args1);
    }

    /**
     * Wires the four menu rows to their activities and the refresh button to loadRates. The
     * sign-manage screen receives an empty Bundle under the "extra" key.
     */
    private void bindClickListeners() {
        this.layoutAutoUpdate = (LinearLayout) this.findViewById(R.id.layout_auto_update);
        this.layoutAutoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignAutoUpdateSettingActivity.class);
                startActivity(intent);
            }
        });
        this.layoutCashDeposit = (LinearLayout) this.findViewById(R.id.layout_cash_deposit);
        this.layoutCashDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignCashDepositManageListActivity.class);
                startActivity(intent);
            }
        });

        this.layoutComprehensiveInquire = (LinearLayout) this.findViewById(R.id.layout_comprehensive_inquire);
        this.layoutComprehensiveInquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignComprehensiveInquireActivity.class);
                startActivity(intent);
            }
        });

        this.layoutSignManage = (LinearLayout) this.findViewById(R.id.layout_sign_manage);
        this.layoutSignManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext, AccForeignSignBasicInfoActivity.class);
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });
        this.refreshButton = (Button) this.findViewById(R.id.btnRefresh);
        this.ccbTime = (TextView) this.findViewById(R.id.refreshtime);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRates();
            }
        });
    }

    /**
     * Removes any colons, then inserts one at index 2 and one at index 5. For example, "093015"
     * becomes "09:30:15", and "09:30:15" comes back unchanged. Null or "" gives "". Input shorter
     * than four characters after colon removal makes insert throw StringIndexOutOfBoundsException.
     */
    public static String formatTime(String time) {
        String ret = "";
        if (time != null && time.length() >= 1) {
            String origin = time.replace(":", "");
            StringBuffer buf = new StringBuffer(origin);
            buf.insert(2, ":");
            buf.insert(5, ":");
            ret = buf.toString();
        }
        return ret;
    }
}
