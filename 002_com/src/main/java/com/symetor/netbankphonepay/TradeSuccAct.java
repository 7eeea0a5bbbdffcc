/*
 * Shows the result screen after a payment and sends the pay request itself: initData fills order
 * details from the 'params' map in the launching intent, and onStartConn builds either an
 * account-pay or a phone-pay request from intent extras and that map. Both go to the same URL and
 * reply to the shared handler. On SUCCESS with STATUS 'Y' the handler saves the pay mode, and for
 * account pay it records the payer in a history of at most three accounts in private prefs. It
 * also stores CCBPARAM in paramMap, sends a background GET to the reply's INFORMURL and may start
 * fingerprint identification. onClick then leaves the flow through PayExitHelper, passing the
 * stored CCBPARAM.
 */
package com.symetor.netbankphonepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.netbankphonepay.util.CardTypes;
import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeSuccAct extends CcbBaseAct {

    private TextView titleView = null;
    private Intent intent = null;
    private String payAccount = null;
    private String merchantId = null;
    private String merchantName = null;
    private String orderId = null;
    private String payment = null;
    private String accountType = null;
    /**
     * Read from the 'isAccountPay' extra with the same default; it picks the title, which request
     * is sent, and whether the payer is added to history.
     */
    private boolean isAccountPay = true;
    /**
     * Loaded by updateHistoryAccounts and extended by appendHistoryAccount, so it must be loaded
     * before any append.
     */
    private JSONArray historyArray = null;
    private PrefsReader prefs = null;
    private PrefsEditor prefsEditor = null;
    /**
     * Merchant order fields from the intent; the handler adds CCBPARAM to it on success, and
     * onClick reads that value.
     */
    private ParceableMap paramMap;
    private boolean isFpChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netbankphonepay_trade_succ);
        initData();
    }

    private void initData() {
        intent = getIntent();
        paramMap = intent.getParcelableExtra("params");
        isAccountPay = intent.getBooleanExtra("isAccountPay", true);
        // Must follow the isAccountPay read above, because the title depends on it.
        initTitle();
        // The same private prefs file holds the last pay mode ('is_account_pay') and the history
        // array ('history_pay_acc').
        prefs = new PrefsReader(this, "netbank_phone_pay", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        payAccount = intent.getStringExtra("payAcc");
        merchantName = paramMap.getValue("MERCHANTNAME");
        merchantId = paramMap.getValue("MERCHANTID");
        orderId = paramMap.getValue("ORDERID");
        payment = paramMap.getValue("PAYMENT");

        ((TextView) findViewById(R.id.tv_merName)).setText(merchantName);    //商户名称
        String proInfo = paramMap.getValue("PROINFO");
        // An empty or missing PROINFO hides the whole product-info row instead of showing a blank
        // value.
        if (TextUtils.isEmpty(proInfo)) {
            findViewById(R.id.rl_car_name_info).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_car_name_info)).setText(proInfo);  //产品信息
        }
        ((TextView) findViewById(R.id.tv_pay_no)).setText(Html.fromHtml("<b>" + orderId + "</b>"));               //付款编号
        ((TextView) findViewById(R.id.tv_pay_money)).setText("￥\t" + payment);    //支付金额

        // Alignment is applied only after every text above has been set.
        TextAlignHelper.applyAlignment(this);
    }

    private void initTitle() {
        // Both title buttons are hidden, so this screen has no title-bar back or action button.
        findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
        findViewById(R.id.ccb_title_left_btn).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.ccb_title_text);
        if (isAccountPay) {
            titleView.setText(getResources().getString(R.string.trade_success_account_pay));
        } else {
            titleView.setText(getResources().getString(R.string.trade_success_card_pay));
        }
    }

    @Override
    public boolean handleBack(String tag, int resultCode, KeyEvent data) {
        // Returns false for every tag and key event.
        return false;
    }

    @Override
    public void onStartConn() {
        if (isAccountPay) {
            sendAccountPayRequest();
        } else {
            sendPhonePayRequest();
        }
    }

    private void sendPhonePayRequest() {
        Map<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> headerMap = new HashMap<String, String>();

        JSONObject phonePayAcc;
        try {
            // If the account JSON fails to parse or lacks a key, the error is only logged and the
            // request below is still sent with whatever fields were already filled.
            phonePayAcc = new JSONObject(intent.getStringExtra("phonePayAccMsg"));
            boolean isFpPay = intent.getBooleanExtra("isFPPay", false);
            isFpChange = intent.getBooleanExtra("isFPChange", false);
            // Fingerprint check values are sent only for fingerprint pay; otherwise these keys are
            // absent.
            if (isFpPay) {
                parameters.put("CHECKPARAM", intent.getStringExtra("CHECKPARAM"));
                parameters.put("CHECKTYPE", intent.getStringExtra("CHECKTYPE"));
            }
            // Phone pay carries the SKEY in a header, which is why it uses sendRequestWithHeaders,
            // unlike account pay.
            headerMap.put("SKEY", intent.getStringExtra("netBankSkey"));
            parameters.put("BRANCHID", phonePayAcc.getString("REC_BRAN"));
            String merBranch = paramMap.getValue("MERBRANCH");
            parameters.put("MERBRANCH", merBranch);
            parameters.put("CURCODE", "01");
            parameters.put("MERCHANTID", merchantId);
            parameters.put("ORDERID", orderId);
            parameters.put("PAYMENT", payment);
            parameters.put("POSID", paramMap.getValue("POSID"));

            // TXCODE in params is '|'-separated: phone pay takes part 0, or part 2 for fingerprint
            // pay. For 'A|B|C' that gives 'A' or 'C'. A missing value or too few parts throws, the
            // exception is swallowed and the default stays.
            String TXCode = "SJ6020";
            if (!isFpPay) {
                try {
                    TXCode = (paramMap.getValue("TXCODE")).split("\\|")[0];
                } catch (Exception e) {

                }
            } else {
                try {
                    TXCode = (paramMap.getValue("TXCODE")).split("\\|")[2];
                } catch (Exception e) {

                }
            }

            parameters.put("TXCODE", TXCode);
            parameters.put("TIMEOUT", paramMap.getValue("TIMEOUT"));
            parameters.put("REMARK1", paramMap.getValue("REMARK1"));
            parameters.put("REMARK2", paramMap.getValue("REMARK2"));
            parameters.put("REMARK", paramMap.getValue("REMARK"));

            parameters.put("ACCOUNT", phonePayAcc.getString("ACCT_NO"));
            String acc_type = phonePayAcc.getString("ACCT_TYPE");
            // Phone pay shows the type but does not set the accountType field, which only account
            // pay fills.
            showAccountType(acc_type);
            parameters.put("ACCTYPE", acc_type);
            String recBranch = phonePayAcc.getString("REC_BRAN");
            parameters.put("FBRANCHCODE", recBranch);
            // LOCATION is '0' when the account's branch equals the merchant branch, otherwise '1';
            // a null MERBRANCH therefore gives '1'.
            if (recBranch.equals(merBranch)) {
                parameters.put("LOCATION", "0");
            } else {
                parameters.put("LOCATION", "1");
            }

            parameters.put("ISAGENT", "0");
            parameters.put("MERCHANTNAME", merchantName);
            parameters.put("SMSCODE_1", intent.getStringExtra("smsCode"));  //短信验证码
            parameters.put("PASSWORD", intent.getStringExtra("loginPsw"));  //登录密码

            parameters.put("SMERID", paramMap.getValue("SMERID"));
            parameters.put("SMERNAME", paramMap.getValue("SMERNAME"));
            parameters.put("SMERTYPE", paramMap.getValue("SMERTYPE"));
            parameters.put("SMERTYPEID", paramMap.getValue("SMERTYPEID"));
            parameters.put("TRADECODE", paramMap.getValue("TRADECODE"));
            parameters.put("TRADENAME", paramMap.getValue("TRADENAME"));
            parameters.put("SMEPROTYPE", paramMap.getValue("SMEPROTYPE"));
            parameters.put("PRONAME", paramMap.getValue("PRONAME"));
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        String URL = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
        AnnuitySmsHelper.sendRequestWithHeaders(this, handler, parameters, true, URL, headerMap);
    }

    private void sendAccountPayRequest() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("MERBRANCH", paramMap.getValue("MERBRANCH"));
        parameters.put("CURCODE", "01");
        parameters.put("MERCHANTID", merchantId);
        parameters.put("ORDERID", orderId);
        parameters.put("PAYMENT", payment);
        parameters.put("POSID", paramMap.getValue("POSID"));

        // Account pay takes part 1 of the '|'-separated TXCODE, so 'A|B|C' gives 'B'; a missing
        // value or too few parts keeps this default.
        String TXCode = "SJ6022";
        try {
            TXCode = (paramMap.getValue("TXCODE")).split("\\|")[1];
        } catch (Exception e) {

        }
        parameters.put("TXCODE", TXCode);
        parameters.put("TIMEOUT", paramMap.getValue("TIMEOUT"));
        parameters.put("REMARK1", paramMap.getValue("REMARK1"));
        parameters.put("REMARK2", paramMap.getValue("REMARK2"));
        parameters.put("REMARK", paramMap.getValue("REMARK"));

        JSONObject accountPayAcc;
        try {
            accountPayAcc = new JSONObject(intent.getStringExtra("accountPayAccMsg"));
            parameters.put("ACCOUNT", accountPayAcc.getString("ACCT_NO"));
            // Kept in a field because appendHistoryAccount later uses it to build the account's
            // display text.
            accountType = accountPayAcc.getString("ACCT_TYPE");
            showAccountType(accountType);
            parameters.put("ACCTYPE", accountType);
            parameters.put("NSKEY", accountPayAcc.getString("NSKEY"));
            parameters.put("PAY_BBRANCH_CODE", accountPayAcc.getString("SIGN_BRAN"));
            parameters.put("IDTYPE", accountPayAcc.getString("CERT_TYP"));
            parameters.put("OPENFLAG", accountPayAcc.getString("OPEN_FLAG"));
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        parameters.put("SMSCODE", intent.getStringExtra("smsCode"));          //短信验证码
        parameters.put("CUST_NAME", intent.getStringExtra("userName"));       //客户姓名

        parameters.put("Z", intent.getStringExtra("password"));               //登录密码（对公必输）

        parameters.put("CVV", intent.getStringExtra("CVV"));               //CVV2

        parameters.put("EXPIRE", intent.getStringExtra("validDate"));   //有效期

        // The instalment and reference fields are always sent, but empty.
        parameters.put("INSTALLNUM", "");
        parameters.put("INSTALLSVC", "");
        parameters.put("REFERNO", "");

        parameters.put("SMERID", paramMap.getValue("SMERID"));
        parameters.put("SMERNAME", paramMap.getValue("SMERNAME"));
        parameters.put("SMERTYPE", paramMap.getValue("SMERTYPE"));
        parameters.put("SMERTYPEID", paramMap.getValue("SMERTYPEID"));
        parameters.put("TRADECODE", paramMap.getValue("TRADECODE"));
        parameters.put("TRADENAME", paramMap.getValue("TRADENAME"));
        parameters.put("SMEPROTYPE", paramMap.getValue("SMEPROTYPE"));
        parameters.put("PRONAME", paramMap.getValue("PRONAME"));

        String URL = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
        AnnuitySmsHelper.sendRequest(this, handler, parameters, true, URL);

    }

    /**
     * Shared reply handler for both request kinds; doAfter200 receives the final success flag on
     * every path that does not throw.
     */
    private CcbBaseHandler handler = new PayErrorHandler() {

        @Override
        protected void handleRightJson(final org.json.JSONObject json) throws org.json.JSONException {
            // A reply without a boolean SUCCESS throws JSONException out of this method before
            // doAfter200 runs.
            boolean isSuc = json.getBoolean("SUCCESS");
            if (isSuc) {
                if ("Y".equals(json.getString("STATUS"))) {
                    // The chosen pay mode is committed before the history update, so it is saved
                    // even if history handling fails.
                    prefsEditor.putBoolean("is_account_pay", isAccountPay);
                    prefsEditor.commit();
                    if (isAccountPay) {
                        updateHistoryAccounts();
                    }

                    // Saved so that onClick can hand it back to the calling app.
                    paramMap.putValue("CCBPARAM", json.getString("CCBPARAM"));     //返回商户APP时使用
                    // The notify URL is INFORMURL plus '?' plus CCBPARAM, e.g. 'X' and 'a=1' give
                    // 'X?a=1'.
                    final String finalUrl = json.getString("INFORMURL") + "?" + json.getString("CCBPARAM");
                    // Only an http or https URL is requested; any other value skips the notify
                    // call.
                    if (URLUtil.isNetworkUrl(finalUrl)) {
                        // The GET runs off the main thread, and its response is ignored. The
                        // connection manager is shut down in finally, and any error is only
                        // logged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    try {
                                        httpClient.execute(new HttpGet(finalUrl));
                                    } finally {
                                        httpClient.getConnectionManager().shutdown();
                                    }
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                }
                            }
                        }).start();
                    }

                    if (FingerprintFacade.isSupported(mContext)) {
                        FingerprintFacade.startIdentify(mContext);
                    }

                } else {
                    // SUCCESS with a STATUS other than 'Y' counts as failure, so doAfter200 gets
                    // false.
                    isSuc = false;
                    handleErrorJson(json);
                }
            } else {
                handleDefaultErr(json);
            }

            doAfter200(isSuc);
        }

        @Override
        protected void handle701() {
            // Failure is reported to doAfter200 before the inherited warning dialog is shown.
            doAfter200(false);
            super.handle701();
        }

        @Override
        protected void handle702() {
            doAfter200(false);
            super.handle701();
        }

        private void handleErrorJson(final JSONObject json) throws JSONException {
            if (json == null)
                throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
            else if (!json.has("SUCCESS"))
                handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");
            else {
                if ("Y".equalsIgnoreCase(json.getString("SUCCESS")))
                    throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");

                // A missing ERRCODE or ERRMSG becomes an empty string, so 'E1' and 'fail' show as
                // 'E1', a newline, then 'fail'.
                String errCode = json.has("ERRCODE") ? json.getString("ERRCODE") : "";
                String errMsg = json.has("ERRMSG") ? json.getString("ERRMSG") : "";
                StringBuffer errInfo = new StringBuffer();

                errInfo.append(errCode + "\n");
                errInfo.append(errMsg);

                // The warning appears only when the command being handled asked for dialogs.
                if (currHandleCmd.showDialog)
                    AppHelper.showWarningDialog(currHandleCmd.context, errInfo.toString());
            }
        }

    };

    public void onClick(View v) {
        // CCBPARAM in paramMap holds the reply's value only after a successful reply has been
        // handled.
        String thirdAppInfo = paramMap.getValue("THIRDAPPINFO");
        Logger.error("THIRDAPPINFO----------> " + thirdAppInfo);
        PayExitHelper.exitPayWithThirdApp(thirdAppInfo, paramMap.getValue("CCBPARAM"));
    }

    /**
     * 更新历史付款账户并缓存
     */
    private void updateHistoryAccounts() {
        // History is a JSON array string in prefs; an empty or missing value starts a new array.
        String historyAcc = prefs.getString("history_pay_acc", "");
        int maxCap = 3;
        //初始化缓存结构
        try {
            if (TextUtils.isEmpty(historyAcc)) {
                historyArray = new JSONArray();
            } else {
                historyArray = new JSONArray(historyAcc);
            }
            int length = historyArray.length();
            if (length > 0) {
                List<String> tmpList = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    tmpList.add(historyArray.getJSONObject(i).getString("pay_acc"));
                }
                // An account already in history is not added again, and the order is left as it
                // is.
                if (!tmpList.contains(payAccount)) {
                    if (length < maxCap) {
                        appendHistoryAccount();
                    } else {
                        // A full history drops entry 0 and keeps entries 1 and 2 before appending,
                        // so [A,B,C] plus D becomes [B,C,D].
                        JSONArray newHistoryArray = new JSONArray();
                        newHistoryArray.put(historyArray.get(1));
                        newHistoryArray.put(historyArray.get(2));
                        historyArray = newHistoryArray;
                        appendHistoryAccount();
                    }
                }
            } else {
                appendHistoryAccount();
            }
        } catch (JSONException e) {
            // Stored text that is not a valid array, or an entry without 'pay_acc', is only
            // logged, and nothing is appended.
            Logger.error(e.toString());
        }
    }

    /**
     * 追加
     */
    private void appendHistoryAccount() {
        // Adds one entry for payAccount and rewrites the whole array to prefs, so the stored
        // history always matches historyArray.
        try {
            JSONObject object = new JSONObject();
            object.put("pay_acc", payAccount);  //卡号
            // The display text uses accountType, which sendAccountPayRequest sets before the reply
            // that leads here.
            object.put("pay_acc_show", CardTypes.describeCard(accountType, payAccount));
            object.put("last_four_num", intent.getStringExtra("last_four_num"));  //卡后四位
            object.put("reserved_field_01", "");  //预留字段
            object.put("reserved_field_02", "");  //预留字段
            object.put("reserved_field_03", "");  //预留字段
            historyArray.put(object);
            prefsEditor.putString("history_pay_acc", historyArray.toString());
            prefsEditor.commit();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * 显示账户类型
     */
    private void showAccountType(String type) {
        ((TextView) findViewById(R.id.tv_pay_account_type)).setText(CardTypes.describeCard(type, payAccount));
    }
}
