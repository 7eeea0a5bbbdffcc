/*
 * Shows the basic details of one loan account. onCreate takes the account JSON (ARRAY_DETAIL) and
 * a request map from the intent, falling back to empty objects, then inflates the layout and binds
 * the views. onStartConn builds an SJD993 query from the account number, currency, product type,
 * today's date and the logged-in user's data. The success handler fills every view with formatted
 * values and stores ACC_BRANCH in branchCode. Only then does it request the NP0009 branch list,
 * whose handler swaps the raw branch code shown for a matching branch name.
 */
package com.symetor.loan.mylimit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用贷款基本信息页面
 */
public class LoanBasicInfoActivity extends CcbBaseAct {
    /**
     * Set in onCreate before bindViews, which looks every view up through it. onDestroy clears it
     * only while it still points at this activity, so a newer instance is not wiped.
     */
    private static LoanBasicInfoActivity instance;
    
    private TextView loanAccountView;
    private TextView productNameView;
    private TextView branchView;
    private TextView openDateView;
    private TextView endDateView;
    private TextView rateView;
    private TextView loanAmountView;
    private TextView loanBalanceView;
    private TextView currentRepayView;
    private TextView agingRepayView;
    private TextView overdueAmountView;
    private TextView deductionView;
    private TextView repayAccountView;
    private TextView statusView;
    /**
     * Never null after onCreate. The query reads acct_no, RT_CURRNCY and RT_ACCT_PROD from it, and
     * the success handler reads RT_ACCT_PROD to decide row visibility.
     */
    private JSONObject accountInfo;
    private LinearLayout productLayout;
    private View productDivider;

    /**
     * Replaced by an empty map when the bundle has no data_to_send, so the later
     * getValue("branchCode") always has a map to read.
     */
    private ParceableMap requestData = new ParceableMap();
    /**
     * Sent unchanged as the flag parameter of the branch-list request; nothing shown here
     * reassigns it.
     */
    private String flag = "0";
    /**
     * Null until a successful loan response sets it from ACC_BRANCH. The branch-list handler
     * compares each nodeCode against it.
     */
    private String branchCode = null;
    /**
     * Each successful response appends its PRODINFO entries, and only the first entry is read, for
     * the repayment account.
     */
    private List<JSONObject> productInfoList = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the empty-object fallback, a missing key surfaces as a JSONException from getString
        // rather than a NullPointerException.
        accountInfo = readAccountInfo();
        if (accountInfo == null) {
            accountInfo = new JSONObject();
        }
        setContentView(R.layout.lsh_main_loan_details);
        // Must come before bindViews, because bindViews dereferences instance.
        instance = this;
        setupTitle();
        bindViews();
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
        // Starts the loan query; the branch lookup is chained from its success handler, not
        // started here.
        requestLoanInfo();
    }

    private void setupTitle() {
        String title = RequestHelper.getString2(R.string.loan_basic_info);
        super.useDefaultTitle(title, false, true);
    }

    private void bindViews() {
        loanAccountView = (TextView) instance.findViewById(R.id.tv_account_laon);
        productNameView = (TextView) instance.findViewById(R.id.tv_loan_pname);
        branchView = (TextView) instance.findViewById(R.id.tv_loan_branch);
        openDateView = (TextView) instance.findViewById(R.id.tv_loan_date);
        endDateView = (TextView) instance.findViewById(R.id.tv_loan_end);
        rateView = (TextView) instance.findViewById(R.id.tv_loan_rate);
        loanAmountView = (TextView) instance.findViewById(R.id.tv_loan_red);
        loanBalanceView = (TextView) instance.findViewById(R.id.tv_loan_snlhed);
        currentRepayView = (TextView) instance.findViewById(R.id.tv_loan_curpay);
        agingRepayView = (TextView) instance.findViewById(R.id.tv_loan_agepay);
        overdueAmountView = (TextView) instance.findViewById(R.id.tv_loan_payumo);
        deductionView = (TextView) instance.findViewById(R.id.tv_loan_deduction);
        repayAccountView = (TextView) instance.findViewById(R.id.tv_loan_repayacc);
        statusView = (TextView) instance.findViewById(R.id.tv_account_status);
        productLayout = (LinearLayout) instance.findViewById(R.id.loan_product);
        productDivider = instance.findViewById(R.id.v_divider2);
    }

    // 获取传入的参数
    private JSONObject readAccountInfo() {
        // Returns null when the intent has no "extra" bundle, when the bundle has no data_to_send
        // map, or when ARRAY_DETAIL does not parse as a JSON object. Otherwise it returns the
        // parsed object, and requestData keeps the incoming map.
        JSONObject accountInfo = null;
        Bundle bundle = getIntent().getBundleExtra("extra");

        if (bundle != null) {
            requestData = bundle.getParcelable("data_to_send");
            JSONObject array_detail = null;
            try {
                if (requestData != null) {
                    array_detail = new JSONObject(requestData.getValue("ARRAY_DETAIL").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (requestData != null) {
                Logger.info("传递过来的数据" + requestData.toString());
                accountInfo = array_detail;
            } else {
                Logger.error("未传递过来的数据1");
                // Keeps requestData non-null when the bundle exists but carries no map.
                requestData = new ParceableMap();
            }

        } else {
            Logger.error("未传递过来的数据2");
        }
        return accountInfo;
    }

    private void requestLoanInfo() {
        // The request is not sent here. It is built and sent inside doTransfer of this listener,
        // which is handed to AnnuitySmsHelper.setPendingTransfer below.
        AnnuityLoginListener callable = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJD993");
                try {
                    // A try of its own, so a missing acct_no drops only ACC_NO and the remaining
                    // parameters are still added.
                    params.put("ACC_NO", accountInfo.getString("acct_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("CUST_ID", CcbApplication.jsonResults().getUserInfo("USERID"));
                params.put("CUST_NAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
                params.put("ID_NO", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
                try {
                    // COIN, WDATE and LOAN_TYPE share one try, so a missing RT_CURRNCY also leaves
                    // out WDATE and LOAN_TYPE.
                    params.put("COIN", accountInfo.getString("RT_CURRNCY"));
                    Date date = new Date();
                    // Produces eight digits, year, month and day with no separators, from the
                    // device clock.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String formattedDate = formatter.format(date);
                    params.put("WDATE",
                            formattedDate);

                    // 获取贷款类型
                    params.put(
                            "LOAN_TYPE",
                            accountInfo.getString("RT_ACCT_PROD"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("REFLAG", "0");
                // Read from the incoming map's branchCode entry. The branchCode field is still
                // null at this point, since only the response sets it.
                params.put("BRANCHID", requestData.getValue("branchCode"));
                AnnuitySmsHelper.sendAsyncRequest(LoanBasicInfoActivity.this, loanInfoCallback, params,
                        true, AnnuityUrls.url);

            }
        };
        AnnuitySmsHelper.setPendingTransfer(callable);
    }

    /**
     * 基本信息查询
     */
    private EbsBaseHandler loanInfoCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if (json != null) {
                // getBoolean throws a JSONException if SUCCESS is absent, and handleRightJson
                // declares that exception.
                boolean isSuccess = json.getBoolean("SUCCESS");
                if (!isSuccess) {
                    // 错误处理
                    handleDefaultErr(json);
                    // On failure the shared error handling runs first, then doAfter200 is told the
                    // call failed.
                    doAfter200(isSuccess);
                } else {
                    // 获取JSON数据
                    String loanAccount = json.getString("LOAN_ACC");
                    String productId = json.getString("PRO_ID");
                    // Kept in a field because the branch-list callback later matches nodeCode
                    // against it.
                    branchCode = json.getString("ACC_BRANCH");
                    String openDate = json.getString("OPEN_DATE");
                    String endDate = json.getString("END_DATE");
                    String loanRate = json.getString("LOAN_RATE");
                    String loanAmount = json.getString("LOAN_AMT");
                    String loanBalance = json.getString("LOAN_REST");
                    String currentRepay = json.getString("CURRENT_REPAY");
                    String agingRepay = json.getString("AGING_REPAY");
                    String overdueAmount = json.getString("AMT_OVER");
                    String deduction = json.getString("DEDUTION");
                    String loanStatus = json.getString("LOAN_STATUE");
                    JSONArray productArray = json.getJSONArray("PRODINFO");

                    // Appends rather than replaces, so entries from an earlier successful response
                    // stay at the front of the list.
                    for (int i = 0; i < productArray.length(); i++) {
                        productInfoList.add(productArray.getJSONObject(i));
                    }

                    // 格式化贷款账号
                    CardNumberFormatter formatter = new CardNumberFormatter();
                    // The formatter writes the spaced account number straight into
                    // loanAccountView.
                    formatter.formatWithSpaces(loanAccountView, loanAccount);

                    // 产品名称
                    productNameView.setText((CharSequence) LoanDisplayHelper.getProductMap().get(productId));

                    // 分行机构
                    branchView.setText(branchCode); //分行编码

                    // 贷款发放日期
                    openDateView.setText(openDate);

                    // 贷款到期日期
                    endDateView.setText(LoanDisplayHelper.formatDate(endDate));

                    // 执行利率
                    rateView.setText(LoanDisplayHelper.formatPercent(loanRate));

                    // 贷款金额
                    loanAmountView.setText(AppHelper.formatMoney(loanAmount) + RequestHelper.getString2(R.string.mb_huobi));

                    // 贷款余额
                    loanBalanceView.setText(AppHelper.formatMoney(loanBalance) + RequestHelper.getString2(R.string.mb_huobi));

                    // 当前应还
                    currentRepayView.setText(AppHelper.formatMoney(currentRepay) + RequestHelper.getString2(R.string.mb_huobi));

                    // Aged repayment has no heading comment of its own and is filled for every
                    // product.
                    agingRepayView.setText(AppHelper.formatMoney(agingRepay) + RequestHelper.getString2(R.string.mb_huobi));
                    // 部分贷款产品不显示该栏
                    if ("4901".equals(accountInfo.getString("RT_ACCT_PROD"))
                            || "4903".equals(accountInfo.getString("RT_ACCT_PROD"))
                            || "4905".equals(accountInfo.getString("RT_ACCT_PROD"))) {
                        // The product row and its divider are hidden when the account's
                        // RT_ACCT_PROD, taken from the intent data rather than from the response's
                        // PRO_ID, is 4901, 4903 or 4905.
                        productLayout.setVisibility(View.GONE);
                        productDivider.setVisibility(View.GONE);
                    }

                    // 逾期金额
                    overdueAmountView.setText(AppHelper.formatMoney(overdueAmount) + RequestHelper.getString2(R.string.mb_huobi));

                    // 自动扣款日
                    deductionView.setText((CharSequence) LoanDisplayHelper.getAutoDeductMap().get(deduction));

                    // 还款账户
                    repayAccountView.setText(LoanDisplayHelper.maskAccount(productInfoList.get(0).getString("REPAY_ACC")));

                    // 贷款状态
                    statusView.setText((CharSequence) LoanDisplayHelper.getStatusMap().get(loanStatus));

                    // Sent only after every field is filled, so the branch view shows the raw code
                    // until the list arrives and a match replaces it.
                    requestBranchInfo();

                    // Success is reported only after the branch request has been dispatched.
                    doAfter200(isSuccess);

                }
            }
        }
    };

    // 查询分行列表，用于显示分行名称
    private void requestBranchInfo() {
        HashMap<String, String> param = new HashMap<String, String>();
        // NP0009 is the branch-list transaction; flag is always "0" here.
        param.put("txCode", "NP0009");
        param.put("flag", flag);
        RequestHelper.sendRequest(this, branchInfoCallback, param);
    }
    private EbsBaseHandler branchInfoCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            try {
                if (json != null) {
                    // Only the first element of the response array is used, for both its status
                    // and its result object.
                    JSONArray array = json.getJSONArray("response");
                    JSONObject object = array.getJSONObject(0);
                    JSONObject result = object.getJSONObject("result");
                    String status = object.getString("status");
                    // Status "01" counts as success. An empty result object means there is no
                    // list, and a dialog says so.
                    if ("01".equals(status)) {
                        if (result.length() == 0) {
                            RequestHelper.showMessageDialog("", "无分行列表信息");
                        } else {

                            JSONArray nodeList = result.getJSONArray("nodeList");
                            for (int i = 0; i < nodeList.length(); i++) {
                                JSONObject jsonObject = nodeList.getJSONObject(i);
                                // Every node whose code equals branchCode overwrites the text, so
                                // with duplicates the last match wins. For example, a matching
                                // nodeName "X" is shown as "X分行". With no match, the raw code
                                // stays.
                                if (jsonObject.getString("nodeCode").equals(branchCode)) {
                                    String name = jsonObject.getString("nodeName") + "分行";
                                    branchView.setText(name);
                                }
                            }
                            doAfter200(true);
                        }
                    } else {
                        // Any status other than "01" reports failure, then shows the result object
                        // as an error dialog.
                        doAfter200(false);
                        RequestHelper.showErrorDialog(result);
                    }
                }
            } catch (Exception e) {
                // Every exception, including missing keys and an empty response array, is logged
                // and swallowed, so the page keeps the raw branch code.
                Logger.error(e.toString());
            }
        }
    };
}
