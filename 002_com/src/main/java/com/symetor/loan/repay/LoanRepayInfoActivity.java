/*
 * Shows one loan's repayment figures, lets the user choose a repayment account, and sends a
 * validated amount on to the confirmation screen. onCreate reads the loan JSON and branch code
 * from the intent, fills the read-only fields and prefills the amount. When the base class starts
 * its connection, an NP0001 request fetches the user's accounts. handleAccountList keeps only
 * accounts of certain types at the loan's branch and picks a current one, and
 * refreshCurrentAccount copies that account into the repay fields. The submit handler reads those
 * fields, so it refuses to continue while repayAccNo is still null.
 */
package com.symetor.loan.repay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one loan's repayment figures, lets the user pick a repayment account from the same branch
 * and enter an amount, then passes the data on to LoanRepayConfirmActivity. Fields read by the
 * submit handler are set by the account callbacks, so submitting before they arrive is refused.
 */
public class LoanRepayInfoActivity extends CcbBaseAct {
    private Button submitButton;
    private TextView loanAccText;
    private TextView loanBalanceText;
    private TextView instalmentAmountText;
    private TextView overdueAmountText;
    private TextView fineAmountText;
    private TextView currentRepayAmountText;
    private TextView clearAmountText;
    private TextView repayAccAliasText;
    private MbsEditText amountEditText;
    private LinearLayout accountLayout;
    private JSONObject loanInfo;
    private String branchCode;

    /**
     * Filled by refreshCurrentAccount from the selected account, or by queryRepayAccount. The
     * submit handler reads them, and it relies on repayAccNo staying null until some account has
     * been resolved.
     */
    private String repayAccName, repayAccNo, repayAccType, repayBranchCode;

    /**
     * Points at the live instance. initViews looks its views up through this field, so onCreate
     * must assign it after setContentView and before initViews.
     */
    private static LoanRepayInfoActivity sInstance;
    private String subBranchCode;
    private String cpwFlag;
    /**
     * Key into accMap for the selected account. It is set by the default-account pick in
     * handleAccountList or by the selector, and reset to null when a selection cannot be read.
     */
    private String currentAccNo = null;
    /**
     * parseIntentData replaces this with the incoming map, so the map forwarded on submit still
     * carries the incoming LOANINFO and branchCode entries alongside the new repay keys.
     */
    private ParceableMap transferData = new ParceableMap();

    /**
     * accAliases and accObjects are index-aligned lists handed together to the selector. accMap
     * maps accNo to the same account JSON for lookup by refreshCurrentAccount.
     */
    private List<String> accAliases = null;
    private List<Object> accObjects = null;
    private Map<String, JSONObject> accMap = new HashMap<>();
    private TransferSelector accountSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loanInfo = parseIntentData();
        setContentView(R.layout.loan_repay_loan_info);
        sInstance = this;
        setupTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clear only our own reference, so a newer instance created before this one is destroyed
        // keeps its pointer.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartConn() {
        // The account list is requested whenever the base class starts a connection. Its reply
        // arrives in accountListCallback.
        requestAccountList();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_repay_info_title), false, true);
    }

    private void initViews() {
        submitButton = (Button) sInstance.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is: empty check, then numeric parse, then the minimum of 1,
                // then a cap that depends on Repmt_Ty, and finally the presence of a repayment
                // account.
                String amount = amountEditText.getText().toString(); // 还款金额
                double amount_Data = Double.valueOf(0);// 还款金额
                if (TextUtils.isEmpty(amount)) {
                    String str = CcbApplication.jsonResults().context.getResources().getString(R.string.loan_repay_amount_empty);
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, str);
                } else {
                    try {
                        amount_Data = Double.parseDouble(amount);
                        // Grouping commas are stripped from the formatted amount so the later
                        // Double.parseDouble calls, and the RepayAmt sent on, remain plain
                        // numbers.
                        amount = AppHelper.formatMoney(amount).replaceAll("\\,", "");
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "输入还款金额格式不正确");
                        return;
                    }
                    // Any amount below 1 is rejected here, before the type-specific checks. For
                    // example, 0.5 stops here and a confirmation screen is never started.
                    if (amount_Data < 1) {
                        // 提示还款金额不能低于一元
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "还款金额不能小于1元");
                    } else {
                        //判断是否大于可还款金额
                        try {
                            // For type "S" the cap is Clear_Amt. For example, with Clear_Amt
                            // "800.00", an input of 900 gives 900 > 800, so a warning is shown and
                            // nothing is forwarded.
                            if (loanInfo.getString("Repmt_Ty").equals("S")) {
                                double data_Amount = Double.parseDouble(amount);   // 输入金额
                                double clearAmount = Double.parseDouble(loanInfo.getString("Clear_Amt"));// 结清金额
                                if (data_Amount > clearAmount) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_repay_amount_over));
                                    return;
                                }
                            } else if (loanInfo.getString("Repmt_Ty").equals("M")) {
                                double data_Amount = Double.parseDouble(amount);   // 输入金额
                                double rightAmount = Double.parseDouble(loanInfo.getString("Cur_Repay_TotalInst"));// 当期应还金额
                                if (data_Amount > rightAmount) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_repay_amount_over));
                                    return;
                                }
                            } else {
                                // Other repayment types get no upper cap, only a zero check.
                                double data_Amount = Double.parseDouble(amount);   // 输入金额
                                if (data_Amount == 0) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_repay_amount_zero));
                                    return;
                                }
                            }
                            Bundle bundle = new Bundle();
                            try {
                                // If these JSON keys are missing, the error is only logged, and
                                // submission continues without LoanAcc or LoanType.
                                transferData.putValue("LoanAcc", loanInfo.getString("Loan_Acc"));
                                transferData.putValue("LoanType", loanInfo.getString("Loan_Type"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // These values come from refreshCurrentAccount. If no account was
                            // resolved they are null, and submitting is refused.
                            if (repayAccNo == null) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "您没有可用于还款的活期储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
                                return;
                            }
                            transferData.putValue("RepayAcc", repayAccNo);// 还款账号
                            transferData.putValue("RepayAccName", repayAccName);// 账户名字
                            transferData.putValue("RepayAmt", amount);// 当前还款金额
                            transferData.putValue("RepayAccType", repayAccType);
                            transferData.putValue("RepayAccBranchCode", repayBranchCode);
                            // Packs the map under the same "extra" / "data_to_send" keys that
                            // parseIntentData reads on the way in.
                            bundle.putParcelable("data_to_send", transferData);
                            Intent intent = new Intent(mContext, LoanRepayConfirmActivity.class);
                            intent.putExtra("extra", bundle);
                            Logger.info("传递数据:\n" + transferData.toString());
                            startActivity(intent);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        loanAccText = (TextView) sInstance.findViewById(R.id.account_outward);//账号
        loanBalanceText = (TextView) sInstance.findViewById(R.id.loan_balance);//贷款金额（本金）
        instalmentAmountText = (TextView) sInstance.findViewById(R.id.current_repay_instalments);
        overdueAmountText = (TextView) sInstance.findViewById(R.id.overdue_amt);//逾期金额
        fineAmountText = (TextView) sInstance.findViewById(R.id.fine_amt);//罚息（只显示结清还款方式）
        currentRepayAmountText = (TextView) sInstance.findViewById(R.id.cur_repay_amt);//当期应还金额
        clearAmountText = (TextView) sInstance.findViewById(R.id.account_amt);//可还款金额
        repayAccAliasText = (TextView) sInstance.findViewById(R.id.account_inward);//还款账户
        amountEditText = (MbsEditText) sInstance.findViewById(R.id.repay_amount);//还款金额

        SecureKeyboard.attach(amountEditText, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        try {
            loanAccText.setText(AppHelper.maskMiddleDigits(loanInfo.getString("Loan_Acc")));
            loanBalanceText.setText(AppHelper.formatMoney(loanInfo.getString("Loan_Balance")) + getResources().getString(R.string.loan_yuan));
            instalmentAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Inst_Amt")) + getResources().getString(R.string.loan_yuan));
            overdueAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Overdue_Amt")) + getResources().getString(R.string.loan_yuan));
            // Type "S" shows the fine and the settle-in-full amount and swaps the small_amt block
            // in. Type "M" shows the current-period amounts and swaps big_amt in. Any other type
            // leaves the layout's default visibility.
            if (loanInfo.getString("Repmt_Ty").equals("S")) {
                fineAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Fine_Amt")) + getResources().getString(R.string.loan_yuan));
                clearAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Clear_Amt")) + getResources().getString(R.string.loan_yuan));
                sInstance.findViewById(R.id.small_amt).setVisibility(View.VISIBLE);
                sInstance.findViewById(R.id.big_amt).setVisibility(View.GONE);
            }
            if (loanInfo.getString("Repmt_Ty").equals("M")) {
                currentRepayAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Cur_Repay_Amt")) + getResources().getString(R.string.loan_yuan));
                clearAmountText.setText(AppHelper.formatMoney(loanInfo.getString("Cur_Repay_TotalInst")) + getResources().getString(R.string.loan_yuan));
                sInstance.findViewById(R.id.small_amt).setVisibility(View.GONE);
                sInstance.findViewById(R.id.big_amt).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accountLayout = (LinearLayout) findViewById(R.id.account_inward_div);//还款账户

        // accountSelector is read when the click happens, so creating it a few lines below is
        // fine. When only one account qualifies, handleAccountList makes this layout
        // non-clickable.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountSelector.show(mContext, repayAccAliasText);
            }
        });

        accountSelector = new TransferSelector(false);
        //账户选择框
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String compVal, Object data) {
                // data is the JSONObject stored in accObjects, which was passed to setData in
                // handleAccountList.
                JSONObject json = (JSONObject) data;
                try {
                    currentAccNo = json.getString("accNo");
                    refreshCurrentAccount();
                } catch (JSONException e) {
                    // On a bad entry the selection is cleared, but the repay fields keep whatever
                    // account was previously applied.
                    currentAccNo = null;
                    Logger.error(e.toString());
                }
            }
        });
        // The button starts disabled, and the binder then ties its state to the amount field.
        ButtonValidationBinder binder = new ButtonValidationBinder();
        binder.setButtonEnabled(submitButton, false);
        binder.bindEditText(amountEditText, submitButton);
        try {
            // The field is prefilled with the maximum allowed amount for the type, and the cursor
            // is moved to the end. This happens after binding, so the binder is already attached
            // when the text changes.
            if (loanInfo.getString("Repmt_Ty").equals("S")) {
                amountEditText.setText(loanInfo.getString("Clear_Amt"));// 结清还款金额
                amountEditText.setSelection(amountEditText.getText().length());
            }
            if (loanInfo.getString("Repmt_Ty").equals("M")) {
                amountEditText.setText(loanInfo.getString("Cur_Repay_TotalInst"));// 当期应还金额
                amountEditText.setSelection(amountEditText.getText().length());
            }
            amountEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
            amountEditText.setTextColor(getResources().getColor(R.color.ccb_form_text_color));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private JSONObject parseIntentData() {
        // Returns null when the intent has no "extra" bundle or the LOANINFO text is not valid
        // JSON. In either case branchCode keeps its previous value, which starts as null.
        JSONObject LOANINFO = null;
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            transferData = (ParceableMap) bundle.getParcelable("data_to_send");
            try {
                LOANINFO = new JSONObject(transferData.getValue("LOANINFO").toString());
                branchCode = transferData.getValue("branchCode").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (transferData != null) {
                Logger.info("传递过来的数据" + transferData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
        return LOANINFO;
    }

    /**
     * Looks up one account by number with an NA0001 request. On success it fills all four repay
     * fields from the reply and then reloads the account list.
     */
    private void queryRepayAccount(final String accNo) {
        RequestHelper.sendRequest(this, new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // The whole reply is checked as text for "errCode", so an error anywhere in it
                // takes the default error path.
                boolean doAfter200 = json.toString().contains("errCode");
                if (doAfter200) {
                    handleDefaultErr(json);
                    doAfter200(doAfter200);
                } else {
                    JSONObject transaction = CommonUtils.findTransactionJson("NA0001", null,
                            json.getJSONArray("response"));
                    JSONObject data = transaction.getJSONObject("result");
                    repayAccNo = data.getString("accNo");
                    repayAccType = data.getString("accType");
                    repayBranchCode = data.getString("netBankCode");
                    repayAccName = data.getString("accName");
                    // After the list reloads, refreshCurrentAccount overwrites these fields again
                    // with the currently selected account.
                    requestAccountList();
                }
            }
        }, new HashMap<String, String>() {
            {
                put("txCode", "NA0001");
                put("accNo", accNo);
            }
        });
    }

    /**
     * Reads the PRODINFO array into productInfoList, takes the first product's REPAY_ACC as the
     * repayment account, and resolves it through queryRepayAccount.
     */
    private EbsBaseHandler productInfoCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if (json != null) {
                boolean doAfter200 = json.getBoolean("SUCCESS");
                if (!doAfter200) {
                    handleDefaultErr(json);
                    doAfter200(doAfter200);
                } else {
                    JSONArray jsonArray = json.getJSONArray("PRODINFO");
                    productInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        productInfoList.add(jsonArray.getJSONObject(i));
                    }
                    repayAccNo = productInfoList.get(0).getString("REPAY_ACC");
                    queryRepayAccount(repayAccNo);
                }
            }
        }
    };

    /**
     * A single request object shared by every requestAccountList call. Its handler and body are
     * reset on each call, and handleAccountList uses its context for dialogs.
     */
    private RequestInfo requestInfo = new RequestInfo();

    /**
     * Submits an NP0001 account-list request through the shared queue. The reply is parsed by
     * CommonOperation and handled by accountListCallback.
     */
    private void requestAccountList() {
        requestInfo.handler = accountListCallback;
        requestInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("txCode", "NP0001");
        headers.put("id", "idNP0001");
        headers.put("type", "0");
        requestInfo.body = headers;
        RequestQueue.getInstance().submit((Object) requestInfo);
    }

    private List<JSONObject> productInfoList = new ArrayList<>();
    private EbsBaseHandler accountListCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean doAfterSuccess = handleAccountList(json);
            doAfter200(doAfterSuccess);
        }
    };

    /**
     * Returns true only when at least one account passes the filter and has been applied as
     * current. Every other path shows an error or warning dialog and returns false to doAfter200.
     */
    private boolean handleAccountList(JSONObject json) throws JSONException {
        Logger.info("handleNP0001＝＝开始");
        boolean success = false;
        JSONObject transaction = CommonUtils.findTransactionJson("NP0001", null,
                json.getJSONArray("response"));
        if (transaction.toString().contains("errCode")) {
            accountListCallback.handleDefaultErr(json);
        } else {
            JSONObject result = transaction.getJSONObject("result");
            boolean hasNoAcctList;
            JSONArray accList = null;
            // A missing accList and an empty one are treated the same way, as having no accounts.
            if (!result.has("accList")) {
                hasNoAcctList = true;
            } else {
                accList = result.getJSONArray("accList");
                hasNoAcctList = accList.length() == 0;
            }
            if (hasNoAcctList) {
                AppHelper.showWarningDialog(requestInfo.context, "您没有可用于还款的活期储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
            } else {
                accAliases = new ArrayList<>();
                accObjects = new ArrayList<>();
                int accCount = accList.length();
                String accNo;
                JSONObject account;
                boolean hasDefault = false;
                int acctNum = 0;
                for (int i = 0; i < accCount; i++) {
                    account = (JSONObject) accList.get(i);
                    // An account is kept only if its accType is one of the five listed codes and
                    // its accBranchCode equals the loan's branchCode. With a null branchCode, no
                    // account passes.
                    if (((account.getString("accType").equals("11")) || (account.getString("accType").equals("12")) || (account.getString("accType").equals("13"))
                            || (account.getString("accType").equals("14")) || (account.getString("accType").equals("16"))) && (account.getString("accBranchCode").equals(branchCode))) {
                        accNo = account.getString("accNo");
                        accMap.put(accNo, account);
                        accAliases.add(account.getString("accAlias"));
                        accObjects.add(account);
                        // The first kept account becomes current, and the first one flagged
                        // isDefaultAcc "1" replaces it, after which the choice stops changing. For
                        // example, with kept accounts A (not default), B (default) and C
                        // (default), A is chosen first, then B, and C is ignored.
                        if (!hasDefault) {
                            hasDefault = "1".equals(account.getString("isDefaultAcc"));
                            if (hasDefault || acctNum == 0) {
                                currentAccNo = accNo;
                            }
                        }
                        acctNum++;
                    }
                }
                // Accounts were returned, but none passed the type and branch filter.
                if (accAliases.size() == 0) {
                    AppHelper.showWarningDialog(requestInfo.context, "您没有可用于还款的活期储蓄账户，请先到柜台签约或者通过建行网银进行渠道互动签约。");
                } else {
                    // With exactly one choice, the "more" arrow is hidden and the row cannot open
                    // the selector.
                    if (accAliases.size() == 1) {
                        findViewById(R.id.account_inward_more).setVisibility(View.INVISIBLE);
                        accountLayout.setClickable(false);
                    } else {
                        findViewById(R.id.account_inward_more).setVisibility(View.VISIBLE);
                        accountLayout.setClickable(true);
                    }
                    accountSelector.setData(accAliases, accObjects);
                    // Applies the chosen currentAccNo to the repay fields and the alias label.
                    refreshCurrentAccount();
                    success = true;
                }
            }
        }
        return success;
    }

    private void refreshCurrentAccount() {
        // With no selection, only an error is logged, and the repay fields are left unchanged.
        if (currentAccNo == null) {
            Logger.error("resetCurrAcc::当前选中账户为空");
        } else {
            JSONObject acctInfo = accMap.get(currentAccNo);
            Logger.info("当前选中账户:" + acctInfo);
            Logger.info("读取主账户信息, 置为当前变量");
            try {
                repayAccNo = acctInfo.getString("accNo");
                repayAccAliasText.setText(acctInfo.getString("accAlias"));
                repayAccType = acctInfo.getString("accType");
                repayBranchCode = acctInfo.getString("accBranchCode");
                subBranchCode = acctInfo.getString("accBBranchCode");
                cpwFlag = acctInfo.getString("accCpwFlag");
                repayAccName = acctInfo.getString("accName");
            } catch (JSONException e) {
                Logger.error("parse Account info error:\t" + e.toString());
            }
        }
    }


}
