/*
 * Drives the screen where a signed-in customer sets up message notifications, split into up to
 * five tabs whose visibility is decided by server replies. onStartConn starts the chain: NP0001
 * loads and filters the account list, then SJMS01 returns flags that show or hide tabs, and the
 * first visible tab's query (SJMS02, SJMS06, SJMS10 or Y13001) fills its panel. Each later tab
 * switch re-runs SJMS01 through queryAfterSjms01, with the static pendingAction picking the
 * follow-up query. An internal broadcast receiver lets other screens ask for a refresh by an
 * integer type. Replies are kept in public static fields that other screens read, and onDestroy
 * clears most of them.
 */
package com.symetor.customization;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.session.XmlParser;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.jrzxl.FinanceMetalAct;
import com.symetor.customization.jrzxl.FinanceSetPaymentAct;
import com.symetor.customization.jrzxl.FinanceSetPhoneNumberAct;
import com.symetor.customization.sxzhl.AccountSetPaymentAct;
import com.symetor.customization.sxzhl.AccountSetPhoneNumberAct;
import com.symetor.msgcenter.requset.Y13001Task;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务主界面.
 */
public class CustomizationHomeAct extends CcbBaseAct {
    /**
     * Set by setSmsSwitch to the inverse of its argument; doSettingPayment negates it again into
     * the "open_sms_account" extra.
     */
    public static boolean smsDisabled;
    /**
     * Starts as an empty string; within this class only onDestroy writes it, setting it to null.
     */
    public static String selectedAcctNo = "";
    /** 主账户账号 */
    public static String primaryAcctNo = "";
    /** SJMS01 响应 */
    public static JSONObject sjms01Response;
    /** SJMS02 响应 */
    public static JSONObject sjms02Response;
    /** 账户列表 */
    public static JSONArray accountList;
    /** SJMS06 响应 */
    public static JSONObject sjms06Response;
    /**
     * Written by fundCallback and cleared in onDestroy.
     */
    public static JSONObject fundResponse;
    /** SJMS10 响应 */
    public static JSONObject sjms10Response = null;
    /** 已绑定微信的储蓄账户 */
    public static String weixinBoundAcctNo = null;
    /** 信用卡页签是否使用备用列表 */
    private boolean altMode = false;

    /**
     * All five tab buttons start GONE in initViews; accountsCallback and sjms01Callback later
     * decide which become VISIBLE.
     */
    private RadioButton accountRadio;
    private RadioButton creditRadio;
    private RadioButton financeRadio;
    private RadioButton agentRadio;
    private RadioButton mobileBankRadio;
    /**
     * Despite its name, this list is what the credit tab shows when altMode is false, and
     * sjms06Callback fills it.
     */
    private ListView financeList;
    private LinearLayout accountPanel;
    private LinearLayout cardPanel;
    private LinearLayout cardContainer;
    private LinearLayout accountContainer;
    private RadioGroup tabGroup;
    private ListView agentList;
    private ListView altFinanceList;

    /**
     * Rebuilt on every successful SJMS02 reply; renderAccounts reads it, so it must be set before
     * rendering.
     */
    private AccountNotifyAdapter accountAdapter;
    /**
     * First SJMS01 reply after the account list loads. It sets the credit, agent and mobile-bank
     * tabs, then opens the first visible tab in the order account, credit, agent, mobile bank.
     * accountsCallback shows or hides accountRadio and financeRadio together, so no branch needs
     * financeRadio on its own.
     */
    private CcbBaseHandler sjms01Callback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.debug("===sjms01===" + json.toString());
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                sjms01Response = json;
                String CRED_FLAG = json.getString("CRED_FLAG");
                String AGENT_FLAG = json.getString("AGENT_FLAG");
                String CRED_PCRD_FLAG = json.getString("CRED_PCRD_FLAG");
                // Both flags must be "1"; for example CRED_FLAG "1" with CRED_PCRD_FLAG "0" hides
                // the credit tab.
                if ("1".equals(CRED_FLAG) && "1".equals(CRED_PCRD_FLAG)) {
                    creditRadio.setVisibility(RadioButton.VISIBLE);
                } else {
                    creditRadio.setVisibility(RadioButton.GONE);
                }
                if ("1".equals(AGENT_FLAG)) {
                    agentRadio.setVisibility(RadioButton.VISIBLE);
                } else {
                    agentRadio.setVisibility(RadioButton.GONE);
                }
                // The mobile-bank tab depends on the locally stored session value, not on any
                // field of this reply.
                String mbshid = SessionStore.getInstance(CustomizationHomeAct.this).getMbshidRaw();
                Logger.debug("===mbshid===" + mbshid);
                if (TextUtils.isEmpty(mbshid)) {
                    mobileBankRadio.setVisibility(RadioButton.GONE);
                } else {
                    mobileBankRadio.setVisibility(RadioButton.VISIBLE);
                }
                // With no tab left to show, the warning's only button dismisses the dialog and
                // closes this activity.
                if (accountRadio.getVisibility() == View.GONE
                        && creditRadio.getVisibility() == View.GONE
                        && financeRadio.getVisibility() == View.GONE
                        && agentRadio.getVisibility() == View.GONE && mobileBankRadio.getVisibility() == View.GONE) {
                    AppHelper.showWarningDialogWithCallback(CcbApplication.getInstance().currentActivity,
                            "您不具备消息服务定制的条件", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    CustomizationHomeAct.this.finish();
                                }
                            });
                } else if (accountRadio.getVisibility() == View.VISIBLE) {
                    // SJMS01 has just arrived, so SJMS02 is queried directly rather than through
                    // queryAfterSjms01.
                    querySjms02();
                } else if (accountRadio.getVisibility() == View.GONE && creditRadio.getVisibility() == View.VISIBLE) {
                    if (!altMode) {
                        financeList.setVisibility(LinearLayout.VISIBLE);
                        querySjms06();
                    } else {
                        altFinanceList.setVisibility(LinearLayout.VISIBLE);
                        refreshFinanceList();
                    }
                } else if (accountRadio.getVisibility() == View.GONE && creditRadio.getVisibility() == View.GONE
                        && agentRadio.getVisibility() == View.VISIBLE) {
                    agentList.setVisibility(LinearLayout.VISIBLE);
                    querySjms10();
                } else if (accountRadio.getVisibility() == View.GONE && creditRadio.getVisibility() == View.GONE
                        && agentRadio.getVisibility() == View.GONE
                        && mobileBankRadio.getVisibility() == View.VISIBLE) {
                    mobileBankPanel.setVisibility(LinearLayout.VISIBLE);
                    mobileBankHint.setVisibility(View.GONE);
                    queryY13001();
                }
            }
            // Runs on every path, including after follow-up queries have been queued and after the
            // no-tab dialog.
            doAfter200(success);
        }
    };
    /**
     * Handles the NP0001 reply, read as response[0] holding a "status" and a "result" object. Only
     * status "01" carries on to the SJMS01 step.
     */
    private EbsBaseHandler accountsCallback = new EbsBaseHandler() {
        protected void handleRightJson(JSONObject response) throws JSONException {
            if (response != null) {
                JSONObject root = response.getJSONArray("response").getJSONObject(0);
                JSONObject result = root.getJSONObject("result");
                String responseCode = root.getString("status");
                if ("01".equals(responseCode)) {
                    // An empty result object means the customer has no accounts; a message is
                    // shown and SJMS01 is never queried.
                    if (result.length() == 0) {
                        RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.account_no));
                        doAfter200(false);
                    } else {
                        JSONArray accArray = result.getJSONArray("accList");
                        accountList = new JSONArray();
                        for (int i = 0, l = accArray.length(); i < l; i++) {
                            JSONObject acc = accArray.getJSONObject(i);
                            String accType = acc.getString("accType");
                            // Only the listed accType codes are kept. For example, accounts of
                            // types "12" and "30" leave just the "12" entry in accountList.
                            if ("11".equals(accType) || "12".equals(accType) || "13".equals(accType)
                                    || "14".equals(accType) || "16".equals(accType) || "61".equals(accType)) {
                                accountList.put(acc);
                            }
                        }
                        // When no account survives the filter, both tabs are hidden, but SJMS01
                        // still runs so the other tabs can be decided.
                        if (accountList.length() == 0) {
                            accountRadio.setVisibility(RadioButton.GONE);
                            financeRadio.setVisibility(RadioButton.GONE);
                        } else {
                            accountRadio.setVisibility(RadioButton.VISIBLE);
                            financeRadio.setVisibility(RadioButton.VISIBLE);
                        }
                        // SJMS01 is queried only after accountList is rebuilt, because
                        // sjms02Callback, which SJMS01 leads to, reads accountList.
                        querySjms01();
                    }
                } else {
                    doAfter200(false);
                    RequestHelper.showErrorDialog(result);
                }
            }
        }
    };
    /**
     * Merges the SJMS02 reply with the local accountList. Output order follows accountList, and
     * each matched server entry gets the local accTypeDesc and accAlias added. Server entries
     * without a local match are dropped, and local accounts without a match get a default entry.
     * Example: local [A, B] and server [B] give [default A, server B with alias].
     */
    private EbsBaseHandler sjms02Callback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            Logger.debug("===sjms02===" + json.toString());
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                JSONArray acctArray = json.getJSONArray("ACCT_ARRAY");
                JSONArray result = new JSONArray();
                // accountList must be non-null here; it is set by accountsCallback and nulled by
                // onDestroy.
                int matchCnt = accountList.length();
                int acctArrLen = acctArray.length();
                for (int i = 0; i < matchCnt; i++) {
                    boolean isMatch = false;
                    JSONObject jObj2 = accountList.getJSONObject(i);
                    String accNo = jObj2.getString("accNo");
                    for (int j = 0; j < acctArrLen; j++) {
                        JSONObject jObj1 = acctArray.getJSONObject(j);
                        if (jObj1.getString("ACCT_NO").equals(accNo)) {
                            isMatch = true;
                            /** 给Json增加account type desc */
                            jObj1.put("accTypeDesc", jObj2.get("accTypeDesc"));
                            /** 给Json增加账户別名 */
                            jObj1.put("accAlias", jObj2.getString("accAlias"));
                            result.put(jObj1);
                            // Only the first server entry with a matching ACCT_NO is used; any
                            // later duplicate is ignored.
                            break;
                        }
                    }
                    // 如果有第二步查询节点列表中未返回的账户，则自己补全账户信息“未登记消息服务账户”。
                    if (!isMatch) {
                        String type = jObj2.getString("accType");
                        // Unmatched accounts of type "30" get no default entry; every other
                        // unmatched account is filled with zero amounts and all-zero flags.
                        if (!"30".equals(type)) {
                            JSONObject jObj = new JSONObject();
                            jObj.put("ACCT_TYPE", jObj2.get("accType"));
                            jObj.put("accTypeDesc", jObj2.get("accTypeDesc"));
                            jObj.put("ACCT_NO", accNo);
                            jObj.put("MIN_AMOUNT", "0.00");
                            jObj.put("IN_FLAG", "0");
                            jObj.put("OUT_FLAG", "0");
                            jObj.put("BALA_FLAG", "0");
                            jObj.put("REC_CHANL", "000");
                            jObj.put("MOB_FLAG", "000");
                            jObj.put("accAlias", jObj2.getString("accAlias"));
                            result.put(jObj);
                        }
                    }
                }
                // Replaces the reply's array with the merged one, so sjms02Response and the
                // adapter both see the merged list.
                json.put("ACCT_ARRAY", result);
                Logger.info("02 after edit -----> " + result.toString());
                sjms02Response = json;
                Logger.error("===sjms02 FEE_ACCT_NO===" + sjms02Response.getString("FEE_ACCT_NO"));
                Logger.error("===sjms02===" + json.toString());
                accountAdapter = new AccountNotifyAdapter(CustomizationHomeAct.this, sjms02Response);
                renderAccounts();
                // Receives the server's original array, not the merged one, so default entries
                // (REC_CHANL "000") are never candidates for the primary account.
                findPrimaryAcct(acctArray);
            }
            doAfter200(success);
        }
    };
    /**
     * The first successful reply creates the adapter and attaches it to financeList; later replies
     * only pass it the new JSON. doAfter200 gets true even when the reply failed.
     */
    private EbsBaseHandler sjms06Callback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                sjms06Response = json;
                Logger.error("====sjms06===" + sjms06Response.toString());
                if (financeAdapter == null) {
                    financeAdapter = new AccountNoticeAdapter(CustomizationHomeAct.this, json);
                    financeList.setAdapter(financeAdapter);
                } else {
                    financeAdapter.setStatusJson(json);
                }
            }
            doAfter200(true);
        }
    };
    /**
     * Created lazily by sjms06Callback and then reused for every later SJMS06 reply.
     */
    private AccountNoticeAdapter financeAdapter;
    private ArrayList<JSONObject> itemList = new ArrayList<JSONObject>();
    /**
     * Stores the reply in the static fundResponse and builds fundAdapter; this class attaches that
     * adapter to no list.
     */
    private EbsBaseHandler fundCallback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                fundResponse = json;
                fundAdapter = new NotificationSettingsAdapter(CustomizationHomeAct.this, fundResponse);
            }
            doAfter200(true);
        }
    };
    private DiscountNoticeAdapter discountAdapter;
    private NotificationSettingsAdapter fundAdapter;

    private ActionReceiver actionReceiver;

    /**
     * Registers this activity with the application under the screen title before building the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_customization_home);
        super.useDefaultTitle("消息服务定制", false, true);
        CcbApplication.getInstance().addActivity("消息服务定制", this);

        initViews();
    }

    private void initViews() {
        // When hosted in a CategoryActivity whose logBackStack returns true, broadcasts
        // "open_slider_menu" before the views are set up.
        if (parent != null && parent instanceof CategoryActivity && ((CategoryActivity) parent).logBackStack()) {
            // open slider menu
            Intent i = new Intent("open_slider_menu");
            mContext.sendBroadcast(i);
        }

        accountPanel = (LinearLayout) findViewById(R.id.layout_customization_sub_account);
        cardPanel = (LinearLayout) findViewById(R.id.layout_customization_sub_credit_card);
        financeList = (ListView) findViewById(R.id.list_customization_sub_finance);
        cardContainer = (LinearLayout) findViewById(R.id.layout_customization_cardlist_container);
        agentList = (ListView) findViewById(R.id.list_customization_sub_insurance);
        altFinanceList = (ListView) findViewById(R.id.list_customization_sub_alt_finance);
        mobileBankPanel = (LinearLayout) findViewById(R.id.layout_customization_sub_mobilebank);
        mobileBankList = (ListView) findViewById(R.id.list_customization_sub_mobilebank);
        mobileBankHint = (TextView) findViewById(R.id.txt_customization_sub_mobilebank);

        accountRadio = (RadioButton) findViewById(R.id.tab_account);
        creditRadio = (RadioButton) findViewById(R.id.tab_credit);
        financeRadio = (RadioButton) findViewById(R.id.tab_finance);
        agentRadio = (RadioButton) findViewById(R.id.tab_agent);
        mobileBankRadio = (RadioButton) findViewById(R.id.tab_mobilebank);

        // Every tab starts hidden, so a tab only appears once a reply shows it.
        accountRadio.setVisibility(RadioButton.GONE);
        creditRadio.setVisibility(RadioButton.GONE);
        financeRadio.setVisibility(RadioButton.GONE);
        agentRadio.setVisibility(RadioButton.GONE);
        mobileBankRadio.setVisibility(RadioButton.GONE);

        accountContainer = (LinearLayout) findViewById(R.id.layout_customization_accountlist_container);
        tabGroup = (RadioGroup) findViewById(R.id.radio_menu);
        // Hides every panel first, so exactly one panel is shown after each tab change. Most tabs
        // re-query SJMS01 first through queryAfterSjms01. The finance tab shows no panel here;
        // sjms16Callback shows cardPanel when SJMS16 succeeds. The mobile-bank tab skips SJMS01
        // and goes straight to Y13001.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                accountPanel.setVisibility(LinearLayout.GONE);
                financeList.setVisibility(LinearLayout.GONE);
                cardPanel.setVisibility(LinearLayout.GONE);
                agentList.setVisibility(LinearLayout.GONE);
                altFinanceList.setVisibility(LinearLayout.GONE);
                mobileBankPanel.setVisibility(LinearLayout.GONE);

                if (checkedId == R.id.tab_account) {
                    accountPanel.setVisibility(LinearLayout.VISIBLE);
                    queryAfterSjms01(TYPE_ACCOUNT);
                } else if (checkedId == R.id.tab_credit) {
                    if (!altMode) {
                        financeList.setVisibility(LinearLayout.VISIBLE);
                        queryAfterSjms01(TYPE_FINANCE);
                    } else {
                        altFinanceList.setVisibility(LinearLayout.VISIBLE);
                        refreshFinanceList();
                    }
                } else if (checkedId == R.id.tab_finance) {
                    queryAfterSjms01(TYPE_CARDS);
                } else if (checkedId == R.id.tab_agent) {
                    agentList.setVisibility(LinearLayout.VISIBLE);
                    queryAfterSjms01(TYPE_INSURANCE);
                } else if (checkedId == R.id.tab_mobilebank) {
                    mobileBankPanel.setVisibility(LinearLayout.VISIBLE);
                    mobileBankHint.setVisibility(View.GONE);
                    queryY13001();
                }
            }
        });

        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. onDestroy unregisters it, so the two calls must stay paired.
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter("com.symetor.customization.action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }

    }

    /**
     * The request is built inside doTransfer, which is handed to
     * AnnuitySmsHelper.setPendingTransfer. The user info is read when doTransfer runs, not when
     * this method is called. The reply goes to sjms01Callback, which decides which tabs are
     * visible.
     */
    private void querySjms01() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS01");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms01Callback, params, true, AnnuityUrls.url);
            }
        });
    }

    @Override
    protected void startGuide() {}

    /**
     * Sends NP0001 with type "0"; its reply in accountsCallback fills accountList and then starts
     * SJMS01.
     */
    private void requestTxConfig() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("type", "0");
        RequestHelper.sendRequest(CustomizationHomeAct.this, accountsCallback, params);
    }

    /**
     * Entry point of the whole query chain: account list, then SJMS01, then the first visible
     * tab's query.
     */
    @Override
    public void onStartConn() {
        requestTxConfig();
    }

    /** 渲染账户. */
    public void renderAccounts() {
        accountContainer.removeAllViews();
        int accountSize = accountAdapter.getCount();
        LinearLayout.LayoutParams params = null;
        for (int i = 0; i < accountSize; i++) {
            if (i == 0) {
                // 第一个账户
                accountContainer.addView(accountAdapter.getView(i, null, null));
            } else if (i == accountSize - 1) {
                // 最后一个账户
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_item_vstep);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_separator);
                accountContainer.addView(accountAdapter.getView(i, null, null), params);
            } else {
                // 中间账户
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_item_vstep);
                accountContainer.addView(accountAdapter.getView(i, null, null), params);
            }
        }
    }

    /**
     * Same parameters as SJMS01; the reply goes to sjms02Callback, which needs accountList to be
     * already set.
     */
    private void querySjms02() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS02");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms02Callback, params, true, AnnuityUrls.url);
            }
        });
    }

    /** 跳转到短信通知接收手机号维护页面. */
    public void doSettingPhoneNumber(View v) {
        // Only the account and finance tabs react; with any other tab checked, the click does
        // nothing.
        int checkedId = tabGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.tab_account) {
            startActivity(new Intent(CustomizationHomeAct.this, AccountSetPhoneNumberAct.class));
        } else if (checkedId == R.id.tab_finance) {
            Intent i = new Intent(CustomizationHomeAct.this, FinanceSetPhoneNumberAct.class);
            i.putExtra("type", 0);
            startActivity(i);
        }
    }

    /** 跳转到产品设置维护首页面. */
    public void doSettingPayment(View v) {
        // Opens the settings screen for the checked tab. The type extras 11 and 31 equal the
        // broadcast types that ActionReceiver maps to querySjms02.
        int checkedId = tabGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.tab_account) {
            Intent i = new Intent(CustomizationHomeAct.this, AccountSetPaymentAct.class);
            i.putExtra("type", 11);
            startActivity(i);
        } else if (checkedId == R.id.tab_finance) {
            Intent i = new Intent(CustomizationHomeAct.this, FinanceSetPaymentAct.class);
            // Passes the negation of smsDisabled, which gives back the value last passed to
            // setSmsSwitch.
            i.putExtra("open_sms_account", !smsDisabled);
            i.putExtra("type", 31);
            startActivity(i);
        }
    }

    /**
     * Its reply goes to sjms06Callback, which fills financeList.
     */
    private void querySjms06() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS06");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms06Callback, params, true, AnnuityUrls.url);
            }
        });
    }

    private void refreshFinanceList() {
    }

    /**
     * Package-private, unlike the other callbacks. It reuses agentAdapter the same way
     * sjms06Callback reuses financeAdapter, and always reports true to doAfter200.
     */
    EbsBaseHandler sjms10Callback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                sjms10Response = json;
                if (agentAdapter == null) {
                    agentAdapter = new InsuranceNotifyAdapter(CustomizationHomeAct.this, json);
                    agentList.setAdapter(agentAdapter);
                } else {
                    agentAdapter.updateData(json);
                }
            }
            doAfter200(true);
        }
    };

    /**
     * Its reply goes to sjms10Callback, which fills agentList.
     */
    private void querySjms10() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS10");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms10Callback, params, true, AnnuityUrls.url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initViews.
        unregisterReceiver(actionReceiver);

        // Clears the shared static replies so another screen does not read this session's data.
        // sjms02Response, sjms16Response and weixinBoundAcctNo are not reset here, so
        // hasAnyEnabledService can still read the last sjms16Response.
        sjms01Response = null;
        sjms06Response = null;
        sjms10Response = null;

        // Also clears static lists held by FinanceMetalAct.
        FinanceMetalAct.internationalMetals = null;
        FinanceMetalAct.shanghaiMetals = null;

        fundResponse = null;
        accountList = null;
        selectedAcctNo = null;
        primaryAcctNo = null;
        super.onDestroy();
    }

    /** 渲染卡片. */
    public void renderCards() {
        // Uses the same margin scheme as renderAccounts. cardAdapter must already exist, which
        // means sjms16Callback succeeded at least once.
        cardContainer.removeAllViews();
        int cardSize = cardAdapter.getCount();
        LinearLayout.LayoutParams params = null;
        for (int i = 0; i < cardSize; i++) {
            if (i == 0) {
                // 第一项
                cardContainer.addView(cardAdapter.getView(i, null, null));
            } else if (i == cardSize - 1) {
                // 最后一项
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_item_vstep);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_separator);
                cardContainer.addView(cardAdapter.getView(i, null, null), params);
            } else {
                // 中间项
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.public_jrzxl_item_vstep);

                cardContainer.addView(cardAdapter.getView(i, null, null), params);
            }
        }
    }

    private CustomizationItemAdapter cardAdapter;

    /**
     * Public, and called from sjms01PendingCallback when the finance tab is pending; its reply
     * goes to sjms16Callback.
     */
    public void querySjms16() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS16");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms16Callback, params, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Unlike the SJMS06 and SJMS10 callbacks, it builds a new adapter on every success. It shows
     * cardPanel only on success and stores the reply that hasAnyEnabledService reads.
     */
    private EbsBaseHandler sjms16Callback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = json.getBoolean("SUCCESS");

            if (success) {
                cardPanel.setVisibility(LinearLayout.VISIBLE);
                cardAdapter = new CustomizationItemAdapter(CustomizationHomeAct.this, json);
                sjms16Response = json;
                renderCards();
            } else {
                handleDefaultErr(json);
            }
            doAfter200(success);
        }
    };
    private InsuranceNotifyAdapter agentAdapter;
    private LinearLayout mobileBankPanel;
    private ListView mobileBankList;
    private TextView mobileBankHint;

    /**
     * Replaced either by sjms16Callback or by a type 3 broadcast carrying a JSON string.
     */
    public static JSONObject sjms16Response = null;

    /**
     * Acts on the int extra "type"; a missing extra gives 0, which matches no case, so the
     * broadcast is ignored. Types 1 to 4 query directly, and types 41 to 44 re-run SJMS01 before
     * the tab's query.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 1:
                    querySjms01();
                    break;

                case 2:
                    querySjms06();
                    break;

                case 3:
                    // Applies a JSON string from the broadcast without a network call. The static
                    // field changes only after a successful parse; a parse failure is logged and
                    // leaves it unchanged.
                    try {
                        sjms16Response = new JSONObject(intent.getStringExtra("_jsonObjectSJMS16"));
                        // If the card tab was never loaded, only the static field is updated and
                        // nothing is redrawn.
                        if (cardAdapter != null) {
                            cardAdapter.setSubscriptionJson(sjms16Response);
                            renderCards();
                        }
                    } catch (JSONException e2) {
                        Logger.error(e2.toString());
                    }
                    break;

                case 4:
                    querySjms10();
                    break;

                case 11:
                // Both type values lead to the same SJMS02 refresh of the account list.
                case 31:
                    // 查询账户信息
                    querySjms02();
                    break;

                case 41:
                    queryAfterSjms01(TYPE_ACCOUNT);
                    break;
                case 42:
                    queryAfterSjms01(TYPE_FINANCE);
                    break;
                case 43:
                    queryAfterSjms01(TYPE_CARDS);
                    break;
                case 44:
                    queryAfterSjms01(TYPE_INSURANCE);
                    break;
            }

        }
    }

    /** 判断是否有任一消息服务已开通. */
    public static boolean hasAnyEnabledService() {
        // Returns true if SMS_SGN_STATUS is "1", or if the third character of any of the four ITEM
        // strings is "1". For example, FUND_ITEM "001" has "1" at index 2, which gives true. The
        // two checks have separate try blocks, so a failure in one keeps what the other found.
        // Inside the second block, a missing key or a string shorter than three characters stops
        // the remaining item checks.
        boolean hasAnyEnabled = false;

        if (null != sjms01Response) {
            try {
                if ("1".equals(sjms01Response.getString("SMS_SGN_STATUS"))) {
                    hasAnyEnabled = true;
                }
            } catch (Exception e1) {
                Logger.error(e1.toString());
            }
        }

        if (sjms16Response != null) {
            try {
                String fundStr = sjms16Response.getString("FUND_ITEM");
                String stockStr = sjms16Response.getString("STOCK_ITEM");
                String metalStr = sjms16Response.getString("METAL_ITEM");
                String currStr = sjms16Response.getString("CURR_ITEM");
                if ("1".equals(fundStr.substring(2, 3))) {
                    hasAnyEnabled = true;
                }
                if ("1".equals(stockStr.substring(2, 3))) {
                    hasAnyEnabled = true;
                }
                if ("1".equals(metalStr.substring(2, 3))) {
                    hasAnyEnabled = true;
                }
                if ("1".equals(currStr.substring(2, 3))) {
                    hasAnyEnabled = true;
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        return hasAnyEnabled;
    }

    /**
     * 将短信开通开关主动设置为指定状态
     */
    public void setSmsSwitch(boolean disable) {
        // The stored flag is the inverse of the argument. setSmsSwitch(true) shows the business
        // notice and sets smsDisabled to false, so the next FinanceSetPaymentAct launch gets
        // open_sms_account true.
        smsDisabled = !disable;
        if (disable) {
            findViewById(R.id.layout_business_notice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_business_notice).setVisibility(View.GONE);
        }
    }

    /** 将底部信息隐藏或显示 */
    public void setFooterVisible(boolean visible) {
        // Shows or hides the bottom_info view; nothing else depends on it here.
        if (visible) {
            findViewById(R.id.bottom_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_info).setVisibility(View.GONE);
        }
    }

    private void findPrimaryAcct(JSONArray accounts) throws JSONException {
        // Takes the first entry whose REC_CHANL starts with '1'; "100" matches but "010" does not.
        // If nothing matches, primaryAcctNo keeps its previous value. An empty REC_CHANL makes
        // charAt throw, which is not a JSONException.
        int accCount = accounts.length();
        for (int i = 0; i < accCount; i++) {
            JSONObject jObj = accounts.getJSONObject(i);
            String serv_chnl = jObj.getString("REC_CHANL");
            if ('1' == serv_chnl.charAt(0)) {
                primaryAcctNo = jObj.getString("ACCT_NO");
                break;
            }
        }
    }

    /**
     * These values are stored in pendingAction; broadcast types 41 to 44 map to them one for one.
     */
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_FINANCE = 2;
    private static final int TYPE_CARDS = 3;
    private static final int TYPE_INSURANCE = 4;
    /** SJMS01 返回后要继续执行的查询 */
    private static int pendingAction = 0;

    private void queryAfterSjms01(int action) {
        // Must be set before the request is sent, because sjms01PendingCallback reads it when the
        // reply arrives.
        pendingAction = action;
        querySjms01Pending();
    }

    /**
     * Refreshes the stored SJMS01 reply but does not change tab visibility, unlike sjms01Callback.
     * A pendingAction of 0, or TYPE_FINANCE while altMode is set, queries nothing further.
     */
    private CcbBaseHandler sjms01PendingCallback = new CcbBaseHandler() {
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = json.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(json);
            } else {
                sjms01Response = json;
                Logger.debug("===SJMS01===" + sjms01Response);
                switch (pendingAction) {
                    case TYPE_ACCOUNT:
                        querySjms02();
                        break;
                    case TYPE_CARDS:
                        querySjms16();
                        break;
                    case TYPE_FINANCE:
                        if (!altMode) {
                            querySjms06();
                        }
                        break;
                    case TYPE_INSURANCE:
                        querySjms10();
                        break;
                }
            }
            doAfter200(true);
        };
    };

    /**
     * Same parameters as querySjms01, but the reply goes to sjms01PendingCallback instead of the
     * tab-deciding callback.
     */
    private void querySjms01Pending() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            protected void doTransfer() {
                CustomizationHomeAct activity = CustomizationHomeAct.this;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJMS01");
                params.put("CHANL_CUST_NO", CcbApplication.getInstance().getUserInfo("USERID"));
                params.put("CERT_ID", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                params.put("CERT_TYPE", CcbApplication.getInstance().getUserInfo("CARD_TYPE"));
                params.put("CUST_NAME", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("CHANL_NO", "02");
                AnnuitySmsHelper.sendRequest(activity, sjms01PendingCallback, params, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity. Only messages with what 0 and arg1 1 reach handleY13001Result; all others are
     * ignored.
     */
    private Handler y13001Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String result = (String) msg.obj;
                switch (msg.arg1) {
                    case 1:
                        handleY13001Result(result);
                        break;
                }
            }
        }
    };

    private void queryY13001() {
        // With no stored value the query is skipped silently and the mobile-bank panel stays
        // empty.
        String mbshid = SessionStore.getInstance(CustomizationHomeAct.this).getMbshidRaw();
        if (!TextUtils.isEmpty(mbshid)) {
            Y13001Task task = new Y13001Task(CustomizationHomeAct.this);
            task.setCardNo("");
            task.setMbshid(mbshid);
            task.setChnlNo("02");
            task.setSwtcSt("");
            task.setFunCode("1");
            task.setHandler(y13001Handler);
            // The dialog is built for the application's current activity and handed to the task,
            // not shown here.
            Dialog dialog = DialogUtil.createDialog(CcbApplication.getInstance().currentActivity);
            task.setDialog(dialog);
            task.execute("");
        }
    }

    private void handleY13001Result(String result) {
        Logger.debug("===Y13001===" + result);
        // An empty reply is treated as a network failure and only a retry warning is shown.
        if (TextUtils.isEmpty(result)) {
            AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, "您的网络环境不给力，请重试！");
        } else {
            XmlParser parser = new XmlParser(mContext);
            String errCode = parser.getFirstTagText(result, "RETURN_CODE");
            String errMsg = parser.getFirstTagText(result, "RETURN_MSG");
            // The reply counts as a success only when both RETURN_CODE and RETURN_MSG are absent
            // or empty. The adapter is then given the raw XML string, and the hint is shown.
            if (TextUtils.isEmpty(errCode) && TextUtils.isEmpty(errMsg)) {
                discountAdapter = new DiscountNoticeAdapter(CustomizationHomeAct.this, result);
                mobileBankList.setAdapter(discountAdapter);
                mobileBankHint.setVisibility(View.VISIBLE);
            } else {
                // The code, when present, goes on its own line before the message: code "C" with
                // message "M" gives "C\nM". An empty code leaves just "M".
                String showMsg = TextUtils.isEmpty(errCode) ? "" : errCode + "\n";
                showMsg += errMsg;
                AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, showMsg);
            }
        }
    }

}
