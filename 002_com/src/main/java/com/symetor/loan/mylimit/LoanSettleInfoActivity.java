/*
 * Shows the details of one loan chosen on the previous screen and lets the user pick a current
 * account to repay it from, then hands both to a confirmation screen. The data arrives as a
 * ParceableMap in the launching intent, and onCreate parses it. When the base class calls
 * onStartConn, a loan query (SJD971) runs behind a login listener. Its success handler fills the
 * loan views from the entry that matches the passed account number, then chains the NP0001 account
 * query, whose handler filters the accounts, picks a default and fills the picker. The confirm
 * button forwards the matched loan and the chosen repayment account inside the same ParceableMap.
 */
package com.symetor.loan.mylimit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanSettleInfoActivity extends CcbBaseAct {

    /**
     * Set in onCreate before initViews, which looks up views through it. It is static and cleared
     * in onDestroy, so it does not keep a destroyed screen alive.
     */
    private static LoanSettleInfoActivity instance;

    private Button confirmButton;
    private LinearLayout accountLayout;
    /**
     * ARRAY_DETAIL object from the incoming map. Its acct_no selects the loan from LOANINFO and
     * its open_bran is sent as BranchCode. It is null when no extra was passed.
     */
    private JSONObject branchInfo;
    private TransferSelector accountPicker;
    /**
     * Forwarded as RepayAcc on confirm. Overwritten with accNo each time refreshCurrentAccount
     * reads the selected account, and by queryProductCallback with the first product's REPAY_ACC.
     */
    private String repayAccount;
    /**
     * These five fields mirror the selected account's entry and are rewritten together in
     * refreshCurrentAccount.
     */
    private String accountType;
    private String accountBranchCode;
    private String accountBBranchCode;
    private String cpwFlag;
    private String accountName;
    private TextView loanAccountView;
    private TextView balanceView;
    private TextView installmentView;
    private TextView clearAmountView;
    private TextView accountAliasView;
    /**
     * Only accounts whose accBranchCode equals this value are offered. If open_bran was missing it
     * stays null, equals never matches, and the empty-list warning is shown.
     */
    private String openBranch;
    /**
     * The LOANINFO entry whose Loan_Acc equals branchInfo's acct_no. It stays null until such a
     * match arrives, and the confirm button ignores clicks until then.
     */
    private JSONObject currentLoan;

    /**
     * Replaced by the incoming map in parseIntentData and reused for the outgoing intent, so the
     * next screen gets every incoming key plus Cur_LoanInfo and RepayAcc.
     */
    private ParceableMap parcelData = new ParceableMap();
    private List<String> accountAliases = null;             //储蓄账户列表
    private List<Object> accountList = null;                //账户详细信息列表
    private String currentAccountNo = null;                 //当前选择的账户

    /**
     * A single RequestInfo reused for every NP0001 submit; handler, parser and body are reassigned
     * before each. Its context is also where the warning dialogs are shown.
     */
    private RequestInfo requestHelper = new RequestInfo();                 //请求信息
    /**
     * Maps accNo to its entry, holding only accounts that passed the type and branch filter.
     * refreshCurrentAccount looks up currentAccountNo here.
     */
    private Map<String, JSONObject> accountMap = new HashMap<String, JSONObject>();    //账户号:JSONObject

    private List<JSONObject> productList = new ArrayList<JSONObject>();
    /**
     * On success, replaces productList with the PRODINFO entries, takes REPAY_ACC from the first
     * one and chains the NP0001 query. On failure, it shows the default error and passes false to
     * doAfter200.
     */
    private EbsBaseHandler queryProductCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject != null) {
                boolean isSuccess = jsonObject.getBoolean("SUCCESS");
                if (!isSuccess) {
                    super.handleDefaultErr(jsonObject);
                    doAfter200(isSuccess);

                } else {
                    JSONArray array = jsonObject.getJSONArray("PRODINFO");
                    productList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        productList.add(array.getJSONObject(i));
                    }
                    repayAccount = productList.get(0).getString("REPAY_ACC");
                    sendNp0001Request();
                }
            }
        }
    };

    //查询贷款额度回调接口
    private EbsBaseHandler loanInfoCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject != null) {
                boolean isSuccess = jsonObject.getBoolean("SUCCESS");
                if (!isSuccess) {
                    String errCode = "";
                    if (jsonObject.has("ERRORCODE")) {
                        errCode = jsonObject.getString("ERRORCODE");
                    }

                    // For these two error codes, a warning dialog carrying the code and a message
                    // replaces the default error handling. Either way, doAfter200 then receives
                    // false.
                    if ("0380ZXXA2095".equals(errCode) || "0380ZXXA9236".equals(errCode)) {
                        // The drawable and dialog use the application's current context rather
                        // than this activity.
                        Drawable d = CcbApplication.getInstance().currentContext.getResources().getDrawable(R.drawable.warning);
                        StringBuffer sb = new StringBuffer();
                        sb.append(errCode + "\n");
                        sb.append("您目前在该分行没有申请快贷，请切换分行查询或立即申请。");
                        DialogUtil.showDialog(CcbApplication.getInstance().currentContext, false,
                                null, d, sb.toString(), null, null, "确定", new DialogUtil.DialogButtonListener() {

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        super.handleDefaultErr(jsonObject);
                    }

                    doAfter200(isSuccess);

                } else {
                    JSONArray array = jsonObject.getJSONArray("LOANINFO");
                    String bankId = branchInfo.getString("acct_no");
                    // The loop has no break, so if several entries match, the last one fills the
                    // views. With no match, currentLoan and the views keep their previous state,
                    // but the account query below still runs.
                    for (int i = 0; i < array.length(); i++) {
                        if (bankId.equals(array.getJSONObject(i).getString("Loan_Acc"))) {
                            currentLoan = array.getJSONObject(i);

                            loanAccountView.setText(AppHelper.maskMiddleDigits(currentLoan.getString("Loan_Acc")));
                            balanceView.setText(AppHelper.formatMoney(currentLoan.getString("Loan_Balance")) + getResources().getString(R.string.cny));
                            installmentView.setText(AppHelper.formatMoney(currentLoan.getString("Inst_Amt")) + getResources().getString(R.string.cny));
                            clearAmountView.setText(AppHelper.formatMoney(currentLoan.getString("Clear_Amt")) + getResources().getString(R.string.cny));
                        }
                    }

                    // Chained here so the account list is requested only after the loan query has
                    // succeeded.
                    sendNp0001Request();
                }
            }
        }
    };

    //查询还款账户回调接口
    private EbsBaseHandler np0001Callback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // The boolean from handleNp0001Response, true only when at least one usable account
            // was loaded, is handed to doAfter200.
            doAfter200(handleNp0001Response(jsonObject));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because it only sets fields: branchInfo, parcelData and
        // openBranch.
        branchInfo = parseIntentData();
        setContentView(R.layout.activity_loan_settle_info);

        // Must be assigned before initViews, which performs its view lookups through instance.
        instance = this;
        //初始化页面
        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartConn() {
        // Entry point of the request chain: loan query, then account query.
        queryLoanInfo();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_apply), false, true);
    }

    private void initViews() {
        confirmButton = (Button) instance.findViewById(R.id.mbtn1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentLoan is null if the loan query has not returned or found no match.
                // Then the click does nothing.
                if (currentLoan == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                try {
                    Logger.debug(currentLoan.getString("Loan_Acc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parcelData.putValue("Cur_LoanInfo", currentLoan.toString());
                parcelData.putValue("RepayAcc", repayAccount);
                bundle.putParcelable("data_to_send", parcelData);
                Intent intent = new Intent(mContext, LoanSettleLoanConfirmActivity.class);
                intent.putExtra("extra", bundle);
                Logger.info("传递数据:\n" + parcelData.toString());
                startActivity(intent);
            }
        });

        /*************账号信息展示区域*************/
        loanAccountView = (TextView) instance.findViewById(R.id.loan_account);
        balanceView = (TextView) instance.findViewById(R.id.balance);
        installmentView = (TextView) instance.findViewById(R.id.installment);
        clearAmountView = (TextView) instance.findViewById(R.id.clear_amount);

        // 还款账户相关控件
        accountAliasView = (TextView) instance.findViewById(R.id.account_mask);

        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        // Opening the picker depends on clickability, which handleNp0001Response turns off when
        // only one account is available.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPicker.show(mContext, accountAliasView);
            }
        });

        // The picker is created after the layout listener is attached. This works because the
        // listener reads accountPicker only when clicked.
        accountPicker = new TransferSelector(false);
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String alias, Object accountInfo) {
                JSONObject info = (JSONObject) accountInfo;
                try {
                    // If the chosen entry has no accNo, currentAccountNo is cleared and the
                    // refresh only logs an error, leaving the previous account's values in place.
                    currentAccountNo = info.getString("accNo");
                    refreshCurrentAccount();
                } catch (JSONException e) {
                    currentAccountNo = null;
                    Logger.error(e.toString());
                }
            }
        });
    }

    /**
     * 解析从前面一个页面传递过来的数据
     */
    private JSONObject parseIntentData() {
        JSONObject data = null;
        // Without the extra, this returns null and parcelData stays an empty new map. If only
        // open_bran is missing, data keeps the parsed object while openBranch stays null.
        Bundle bundle = this.getIntent().getBundleExtra("extra");
        if (bundle != null) {
            parcelData = (ParceableMap) bundle.getParcelable("data_to_send");
            try {
                data = new JSONObject(parcelData.getValue("ARRAY_DETAIL").toString());
                openBranch = data.getString("open_bran");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (parcelData != null) {
                Logger.info("传递过来的数据" + parcelData.toString());
            } else {
                Logger.error("未传递过来的数据1");
                data = null;
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
        return data;
    }

    /**
     * 发送查询还款账户请求
     */
    private void sendNp0001Request() {
        requestHelper.handler = np0001Callback;
        requestHelper.parserClass = CommonOperation.class.getName();
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NP0001");
        params.put("id", "idNP0001");
        params.put("type", "0");
        requestHelper.body = params;
        RequestQueue.getInstance().submit(requestHelper);
    }

    /**
     * 发送查询贷款额度请求
     */
    private void queryLoanInfo() {
        // Nothing is sent here. The request is built inside doTransfer of a login listener that is
        // registered with setPendingTransfer, and its reply goes to loanInfoCallback.
        AnnuityLoginListener al = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJD971");
                params.put("Cust_Name", CcbApplication.getInstance().getUserInfo("USERNAME"));
                params.put("Cust_Userid", CcbApplication.getInstance().getLoginUserId());
                params.put("IdNumber", CcbApplication.getInstance().getUserInfo("CARD_ID"));
                try {
                    // If open_bran is missing, BranchCode is left out and the request is still
                    // built.
                    params.put("BranchCode", branchInfo.getString("open_bran"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("PageFlag", "0");
                params.put("IdType", "Y");
                params.put("SearchFlag", "YYYYYY");
                params.put("BRANCHID", parcelData.getValue("branchCode"));
                AnnuitySmsHelper.sendAsyncRequest(LoanSettleInfoActivity.this, loanInfoCallback, params, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(al);
    }

    private boolean handleNp0001Response(JSONObject response) throws JSONException {
        boolean isSuccess = false;
        Logger.info("handleNP0001＝＝开始");
        // Picks the NP0001 entry out of the response array.
        JSONObject jsonObject = CommonUtils.findTransactionJson("NP0001", null, response.getJSONArray("response"));
        // An error is detected by a text search for "errCode" anywhere in the entry's JSON string.
        // In that case the default error is shown and the method returns false.
        if (jsonObject.toString().contains("errCode")) {
            np0001Callback.handleDefaultErr(response);
        } else {
            JSONObject returnJson = jsonObject.getJSONObject("result");

            //获取所有账户
            boolean isEmpty = false;
            JSONArray refJson = null;
            // A missing accList and an empty one both lead to the same warning as a list that the
            // filter empties.
            if (!returnJson.has("accList")) {
                isEmpty = true;
            } else {
                refJson = returnJson.getJSONArray("accList");
                if (refJson.length() == 0) {
                    isEmpty = true;
                }
            }

            if (isEmpty) {
                AppHelper.showWarningDialog(requestHelper.context, "您没有可用于结清的活期储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
            } else {
                accountAliases = new ArrayList<String>();
                accountList = new ArrayList<Object>();
                String accountNo;
                JSONObject info;
                boolean foundDefault = false;
                int count = 0;
                for (int i = 0, size = refJson.length(); i < size; i++) {
                    info = (JSONObject) refJson.get(i);
                    // An account is kept only if its accType is 11, 12, 13, 14 or 16 and its
                    // accBranchCode equals openBranch.
                    if ((info.getString("accType").equals("11")
                            || info.getString("accType").equals("12")
                            || info.getString("accType").equals("13")
                            || info.getString("accType").equals("14")
                            || info.getString("accType").equals("16"))
                            && info.getString("accBranchCode").equals(openBranch)) {
                        accountNo = info.getString("accNo");
                        accountMap.put(accountNo, info);
                        accountAliases.add(info.getString("accAlias"));
                        accountList.add(info);

                        //选择默认账户
                        if (!foundDefault) {
                            foundDefault = "1".equals(info.getString("isDefaultAcc"));
                            if (foundDefault || count == 0) {
                                currentAccountNo = accountNo;
                            }
                        }
                        count++;
                    }
                }


                // Every returned account failed the filter.
                if (accountAliases.size() == 0) {
                    AppHelper.showWarningDialog(requestHelper.context, "您没有可用于结清的活期储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
                } else {
                    //更新UI & 账户选择框数据
                    if (accountAliases.size() == 1) {
                        findViewById(R.id.account_select_icon).setVisibility(View.INVISIBLE);
                        accountLayout.setClickable(false);
                    } else {
                        findViewById(R.id.account_select_icon).setVisibility(View.VISIBLE);
                        accountLayout.setClickable(true);
                    }
                    // Aliases and entries are added in the same order, so the picker's labels line
                    // up with the objects it passes back on selection.
                    accountPicker.setData(accountAliases, accountList);
                    refreshCurrentAccount();
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }


    /**
     * 部分控件有着对还款账户的依赖,对其进行同步刷新
     */
    private void refreshCurrentAccount() {
        // This happens before any account is chosen, or after a selection whose entry lacked
        // accNo.
        if (currentAccountNo == null) {
            Logger.error("resetCurrAcc::当前选中账户为空");
        } else {
            JSONObject info = accountMap.get(currentAccountNo);
            Logger.info("当前选中账户:" + info);
            Logger.info("读取主账户信息, 置为当前变量");
            // Each getString throws if its key is missing. Fields assigned before the failing key
            // keep their new values, and later ones keep their old values.
            try {
                repayAccount = info.getString("accNo");
                accountAliasView.setText(info.getString("accAlias"));
                accountType = info.getString("accType");
                accountBranchCode = info.getString("accBranchCode");
                accountBBranchCode = info.getString("accBBranchCode");
                cpwFlag = info.getString("accCpwFlag");
                accountName = info.getString("accName");
            } catch (JSONException e) {
                Logger.error("parse Account info error:\t" + e.toString());
            }
        }
    }
}
