/*
 * Screen for repaying a credit card from a second account: it reads the paying account's details
 * from the launching intent, then loads the accounts that can receive the repayment. When the
 * connection starts it runs two requests in a fixed order. The first fills accNos/accs. The second
 * keeps authorized repayment entries and matches them by account number against those lists. The
 * first match, or the first plain account when no entry names a concrete account, is shown and its
 * amounts are queried. The picker listener repeats that for later picks. Submit forwards the
 * paying fields, the chosen repayment fields and the typed amount to the confirm screen.
 */
package com.symetor.creditcar.other_repayment_ccb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the submit button; the account row gets its
 * own listener only when there is more than one account.
 */
public class CreditCardOtherRepaymentCCBActivity extends CcbBaseAct implements View.OnClickListener {
    private Button submitButton;//下一步
    private LinearLayout repayAccLayout;//还款账户
    private TextView repayAccNoView;//还款账户账号
    private TextView repayAccNameView;//还款账户户名
    private TextView needPayView;//应还金额
    private TextView leastPayView;//最低还款金额
    private EditText amountEdit;//金额
    //选中的还款账户信息
    private String repayAccNo;
    private String repayAccName;
    /**
     * repayBranchCode always comes from accBBranchCode. accBranchCode takes RPPDBnk_BrNo for a
     * matched authorized entry, but for a plain fallback account it is the same accBBranchCode
     * value.
     */
    private String repayBranchCode;
    private String accBranchCode;
    private String repayBankName;
    private String repayPayMode;
    private String needPay;
    private String leastPay;

    /**
     * Evaluated when the activity instance is constructed, before onCreate, so it reflects the
     * customer data held by the application at that moment.
     */
    private String custNo = CcbApplication.jsonResults().getCustNo();//当前客户号
    private String payAccNo;//付款账户账号
    private String payAccName;//付款账户户名
    private String payAccOpenBank;//付款账户开户行
    private String payAccOpenBankNo;//付款账户开户行号
    private String payAccType;//账户类型

    /**账户及还款信息查询接口*/
    CashInstallmentApi contractQueryHelper = new CashInstallmentApi();

    /**
     * accNos/accs, authRepayAccNos/authRepayAccs and matchedAccNos/matchedAccs are filled pairwise
     * in the same loop, so index i of each label list belongs to index i of its object list; the
     * picker relies on that pairing.
     */
    private ArrayList<String> authRepayAccNos = new ArrayList<String>();//缓存A0332接口返回参数是01的账户账号
    private ArrayList<String> accNos = new ArrayList<String>();//缓存获取的账户账号
    private ArrayList<String> matchedAccNos = new ArrayList<String>(); //存储匹配后的账户
    private List<Object> authRepayAccs = new ArrayList<Object>();//缓存A0332接口返回参数是01的账户
    private List<Object> accs = new ArrayList<Object>();//缓存获取的账户
    private List<Object> matchedAccs = new ArrayList<Object>(); //存储匹配后的账户
    /**
     * Holds the label/object pairs given to setData and hands the selected object back through the
     * listener set in initViews.
     */
    private TransferSelector accountPicker = new TransferSelector(false); //账户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is null when the caller did not supply it; the values are not used here
        // except to pass payAccNo to the repayment-account query and to forward all of them
        // unchanged on submit.
        payAccNo = this.getIntent().getStringExtra("pay_acc_no");
        payAccName = this.getIntent().getStringExtra("pay_acc_name");
        payAccOpenBank = this.getIntent().getStringExtra("pay_acc_open_bank");
        payAccOpenBankNo = this.getIntent().getStringExtra("pay_acc_open_bank_no");
        payAccType = this.getIntent().getStringExtra("pay_acc_type");

        // The layout must be inflated before initViews, because every findViewById call there
        // would otherwise return null.
        setContentView(R.layout.credit_card_other_repayment_ccb);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        //设置标题
        super.useDefaultTitle(RequestHelper.getString(R.string.creditcard_repayment_other_ccb), false, true);
    }

    private void initViews() {
        TextAlignHelper.apply(this);
        repayAccLayout = (LinearLayout) findViewById(R.id.btn_select_account); //选择还款账户布局
        repayAccNoView = (TextView) findViewById(R.id.tv_repay_acc_no);//还款账户卡号
        repayAccNameView = (TextView) findViewById(R.id.tv_repay_acc_name);//还款账户户名
        needPayView = (TextView) findViewById(R.id.tv_repayment_amount);//应还金额
        leastPayView = (TextView) findViewById(R.id.tv_minimum_amount);//最低还款金额
        amountEdit = (EditText) findViewById(R.id.et_amount);//金额
        SecureKeyboard.attach(amountEdit, null, null);//金额输入框键盘
        //设置账户选中监听
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String selectedItem, Object info) {
                // The picker holds one of two object shapes: a plain account from the first query
                // (accNo/accName keys) or a matched authorized entry (RcvPymt_* keys). The
                // presence of RcvPymt_AccNo tells them apart.
                JSONObject o = (JSONObject) info;
                if (!o.has("RcvPymt_AccNo")) {//首次查询的原始账户
                    repayAccNoView.setText(AppHelper.maskMiddleDigits(o.optString("accNo")));//还款账户卡号脱敏展示
                    repayAccNameView.setText(o.optString("accName"));//还款账户户名
                    repayAccNo = o.optString("accNo");//还款账户卡号
                    repayAccName = o.optString("accName");//还款账户户名
                    repayBranchCode = o.optString("accBBranchCode");// 账户分行号
                    accBranchCode = o.optString("accBBranchCode");//账户分行号
                    queryRepayAmount();//查询应还款金额和最低还款金额
                    // The plain-account branch leaves repayBankName and repayPayMode untouched, so
                    // they keep the fixed values written when the fallback list was loaded.
                    return;
                }
                repayAccNoView.setText(AppHelper.maskMiddleDigits(o.optString("RcvPymt_AccNo")));//还款账户卡号脱敏展示
                repayAccNameView.setText(o.optString("RcvPymtPs_Nm"));//还款账户户名
                repayAccNo = o.optString("RcvPymt_AccNo");//还款账户卡号
                repayAccName = o.optString("RcvPymtPs_Nm");//还款账户户名
                // accBBranchCode exists on a matched entry only because queryRepayAccounts copied
                // it in from the corresponding plain account.
                repayBranchCode = o.optString("accBBranchCode");// 账户分行号
                accBranchCode = o.optString("RPPDBnk_BrNo");//还款行行号
                repayBankName = o.optString("RPPDBnk_Nm");//还款行名
                repayPayMode = o.optString("Ahn_Py_Bsn_Ctlg_ECD");//付款渠道代码
                // Each pick re-queries the amounts, so the due and minimum figures follow the
                // selected account.
                queryRepayAmount();//查询应还款金额和最低还款金额
            }
        });
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // The binder links the amount field to the submit button, so the button's state is tied to
        // what the user types.
        ButtonValidationBinder binder = new ButtonValidationBinder();
        binder.bindEditText(amountEdit, submitButton);
    }

    /**
     * Base-class hook that starts the request chain; queryRepayAccounts is only reached from
     * inside this first request's success handler.
     */
    @Override
    public void onStartConn() {
        //查询授权的账户
        queryAuthorizedAccounts();
    }

    private void queryAuthorizedAccounts() {
        EbsBaseHandler queryHandle = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject headJson) throws JSONException {
                // Only the first element of the response array is read. A status other than "01"
                // shows the error carried in its result object.
                JSONObject response = headJson.getJSONArray("response").getJSONObject(0);
                JSONObject resHead = response.getJSONObject("result");
                if("01".equals(response.getString("status"))){
                    if(!resHead.isNull("accList")){
                        JSONArray plans = resHead.getJSONArray("accList");
                        // Example: an accList of two accounts 111 and 222 leaves accNos = [111,
                        // 222] and accs = [obj111, obj222], the lists the matching step indexes
                        // into.
                        for(int i = 0;i<plans.length();i++){
                            JSONObject acc = (JSONObject)plans.get(i);
                            CreditCardOtherRepaymentCCBActivity.this.accNos.add(acc.getString("accNo"));
                            CreditCardOtherRepaymentCCBActivity.this.accs.add(acc);
                        }
                        // Called only after both lists are filled, because the matching step reads
                        // them.
                        queryRepayAccounts();
                    }else {
                        // doAfter200 is passed false on every path that ends in an error or
                        // warning and true only after an account has been shown and its amounts
                        // requested.
                        doAfter200(false);
                        showWarningDialog(null, "该账户没有可用的授权支付签约账户，请先进行账户签约。",
                                getResources().getDrawable(R.drawable.warning));
                    }
                }else {
                    doAfter200(false);
                    RequestHelper.showErrorDialog(resHead);
                }
            }
        };
        contractQueryHelper.queryTransactionType(this, "9", queryHandle);
    }

    private void queryRepayAccounts() {
        EbsBaseHandler queryRepayAccHandler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject headJson) throws JSONException {
                if (null != headJson) {
                    // A missing or false SUCCESS flag goes to default error handling and logging,
                    // and the chain stops here.
                    boolean success = headJson.optBoolean("SUCCESS");
                    if (!success) {
                        handleDefaultErr(headJson);
                        Logger.error(headJson.toString());
                        doAfter200(false);
                        return;
                    }
                    if(!headJson.isNull("A0332R772_GRP")){
                        JSONArray plans = headJson.getJSONArray("A0332R772_GRP");
                        for(int i = 0;i<plans.length();i++){
                            JSONObject acc = (JSONObject)plans.get(i);
                            // getString throws JSONException when Py_Enqr_Ahn_TpCd is missing,
                            // which ends this handler; only entries whose code equals "01" are
                            // kept.
                            if(acc.getString("Py_Enqr_Ahn_TpCd").equals("01")){
                                //根据账户状态，区分开授权和没有授权的「还款账户」
                                CreditCardOtherRepaymentCCBActivity.this.authRepayAccNos.add(acc.getString("RcvPymt_AccNo"));
                                CreditCardOtherRepaymentCCBActivity.this.authRepayAccs.add(acc);
                            }
                        }
                        //判断是否有可用账户
                        if(CreditCardOtherRepaymentCCBActivity.this.authRepayAccNos != null && CreditCardOtherRepaymentCCBActivity.this.authRepayAccNos.size() != 0){
                            // j counts kept entries whose account number, holder name and bank
                            // branch number are all not "0". An entry with any of these equal to
                            // "0" names no concrete account and is skipped.
                            int j = 0;
                            for(int i = 0;i<CreditCardOtherRepaymentCCBActivity.this.authRepayAccs.size();i++){
                                JSONObject authAcc = (JSONObject)CreditCardOtherRepaymentCCBActivity.this.authRepayAccs.get(i);
                                //判断账户为空的情况
                                if(authAcc.getString("RcvPymt_AccNo").equals("0") || authAcc.getString("RcvPymtPs_Nm").equals("0") || authAcc.getString("RPPDBnk_BrNo").equals("0")){
                                }else {
                                    j = j + 1;   //有具体的账户
                                    //将授权账户与获取的账户按账号匹配
                                    for(int m = 0;m<CreditCardOtherRepaymentCCBActivity.this.accNos.size();m++){
                                        if(CreditCardOtherRepaymentCCBActivity.this.accNos.get(m).equals(authAcc.get("RcvPymt_AccNo"))){
                                            // The index m that matched in accNos picks the same
                                            // account in accs, and its branch code is written into
                                            // the authorized entry so later reads find it under
                                            // accBBranchCode.
                                            authAcc.put("accBBranchCode", ((JSONObject) CreditCardOtherRepaymentCCBActivity.this.accs.get(m)).optString("accBBranchCode"));// 账户分行号,查询账户信息账户中的accBBranchCode字段
                                            CreditCardOtherRepaymentCCBActivity.this.matchedAccs.add(authAcc);
                                            CreditCardOtherRepaymentCCBActivity.this.matchedAccNos.add(CreditCardOtherRepaymentCCBActivity.this.accNos.get(m));
                                        }
                                    }
                                }
                            }
                            // This block runs once, after the loop over authorized entries.
                            // It sets the picker data, shows the first match and sends
                            // the amount query.
                            if(CreditCardOtherRepaymentCCBActivity.this.matchedAccs != null && CreditCardOtherRepaymentCCBActivity.this.matchedAccs.size() != 0) {
                                //设置还款账户
                                accountPicker.setData(matchedAccNos, matchedAccs);
                                // Example: entries Y (RcvPymt_AccNo 222) and Z (name "0") with
                                // accNos [111, 222] give j = 1 and matchedAccs = [Y]. A single
                                // match clears the arrow, and no row click listener is set, so the
                                // picker cannot be opened.
                                if(matchedAccs.size() == 1){
                                        repayAccNoView.setCompoundDrawables(null, null, null, null);
                                    } else {
                                        showAccountArrow();//显示账号箭头
                                    }
                                    //取第一个账户赋值给页面
                                JSONObject result = (JSONObject) matchedAccs.get(0);
                                repayAccNoView.setText(AppHelper.maskMiddleDigits(result.optString("RcvPymt_AccNo")));//还款账户卡号脱敏展示
                                repayAccNameView.setText(result.optString("RcvPymtPs_Nm"));//还款账户户名
                                repayAccNo = result.optString("RcvPymt_AccNo");//还款账户卡号
                                repayAccName = result.optString("RcvPymtPs_Nm");//还款账户户名
                                repayBranchCode = result.optString("accBBranchCode");// 账户分行号
                                accBranchCode = result.optString("RPPDBnk_BrNo");//还款行行号
                                repayBankName = result.optString("RPPDBnk_Nm");//还款行名
                                repayPayMode = result.optString("Ahn_Py_Bsn_Ctlg_ECD");//付款渠道代码
                                queryRepayAmount();//查询应还款金额和最低还款金额
                                doAfter200(true);
                            }
                            // j == 0 means every kept entry was a "0" placeholder, so matchedAccs
                            // is still empty and the plain accounts from the first query are
                            // offered instead. When accs is empty the else-if below shows the
                            // warning.
                            if(j == 0 && !accs.isEmpty()){//如果可用的账户都是0的情况下
                                accountPicker.setData(accNos, accs);
                                if (accs.size() == 1) {
                                    repayAccNoView.setCompoundDrawables(null, null, null, null);
                                } else {
                                    showAccountArrow();//显示账号箭头
                                }
                                //取第一个账户赋值给页面
                                repayAccNoView.setText(AppHelper.maskMiddleDigits(accNos.get(0)));//还款账户卡号脱敏展示
                                JSONObject result = (JSONObject) accs.get(0);
                                repayAccNameView.setText(result.optString("accName"));//还款账户户名
                                repayAccNo = result.optString("accNo");//还款账户卡号
                                repayAccName = result.optString("accName");//还款账户户名
                                repayBranchCode = result.optString("accBBranchCode");// 账户分行号
                                accBranchCode = result.optString("accBBranchCode");//账户分行号
                                // The fallback assigns these two fixed values because plain
                                // account objects carry no bank name or payment channel field.
                                repayBankName= "示例金融机构总部";//还款行名
                                repayPayMode = "02027";//付款渠道代码
                                queryRepayAmount();//查询应还款金额和最低还款金额
                                doAfter200(true);
                            }else if(CreditCardOtherRepaymentCCBActivity.this.matchedAccs == null || CreditCardOtherRepaymentCCBActivity.this.matchedAccs.size() == 0) {//存在可用账户，但均无法与获取的账户匹配
                                doAfter200(false);
                                showWarningDialog(null, "该账户没有可用的授权支付签约账户，请先进行账户签约。",
                                        getResources().getDrawable(R.drawable.warning));
                            }
                        }else {
                            // No returned entry had type code "01".
                            doAfter200(false);
                            showWarningDialog(null, "该账户没有可用的授权支付签约账户，请先进行账户签约。",
                                    getResources().getDrawable(R.drawable.warning));
                        }
                    }else {
                        // The response carried no A0332R772_GRP group at all.
                        doAfter200(false);
                        showWarningDialog(null, "该账户没有可用的授权支付签约账户，请先进行账户签约。",
                                getResources().getDrawable(R.drawable.warning));
                    }
                }
            }
        };
        //查询出当前客户的指定查询条件的账户接口
        contractQueryHelper.queryClearingStatus(this,custNo,payAccNo,"","01331", queryRepayAccHandler);
    }

    /**
     * 显示还款账户的箭头图标
     * */
    private void showAccountArrow() {
        Drawable arrowDrawable = getResources().getDrawable(com.brinolin.main.R.drawable.arrow);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        repayAccNoView.setCompoundDrawables(null, null, arrowDrawable, null);//将箭头设置到文本右边
        // The click listener is attached only here, so the row opens the picker only when several
        // accounts are offered.
        repayAccLayout.setOnClickListener(new View.OnClickListener() {//还款账户点击事件
            @Override
            public void onClick(View v) {
                accountPicker.show(mContext, repayAccNoView);
            }
        });
    }

    //查询应还款金额和最低还款金额
    private void queryRepayAmount(){
        EbsBaseHandler queryRepayAmountHandler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject headJson) throws JSONException {
                // Any occurrence of the text errCode anywhere in the serialized response is
                // treated as an error.
                if(headJson.toString().contains("errCode")){
                    handleDefaultErr(headJson);
                }else {
                    JSONObject response = (JSONObject) headJson.getJSONArray("response").get(0);
                    JSONObject resHead = response.getJSONObject("result");
                    if(null != resHead){
                        // The raw strings are stored, and the views show them with the 元 suffix
                        // appended.
                        needPay = resHead.optString("needPay");
                        needPayView.setText(resHead.optString("needPay") + "元");
                        leastPay = resHead.optString("leastPay");
                        leastPayView.setText(resHead.optString("leastPay") + "元");
                    }
                }
            }
        };
        // Uses whatever repayAccNo holds at call time, so it must run after the selection fields
        // are assigned, as every caller does.
        contractQueryHelper.queryAccountCurrency(this,repayAccNo,"01", queryRepayAmountHandler);
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.btn_submit: //下一步
                Intent intent = new Intent(mContext, CreditCardOtherRepaymentCCBConfirmActivity.class);
                intent.putExtra("cust_no", custNo);//当前客户号
                intent.putExtra("pay_acc_no", payAccNo);//付款账户账号
                intent.putExtra("pay_acc_name", payAccName);//付款账户户名
                intent.putExtra("pay_acc_open_bank", payAccOpenBank);//付款账户开户行
                intent.putExtra("pay_acc_open_bank_no", payAccOpenBankNo);//付款账户开户行号
                intent.putExtra("pay_acc_type", payAccType);//账户类型
                //以下为还款账户信息
                intent.putExtra("repay_acc_no", repayAccNo);
                intent.putExtra("repay_acc_name", repayAccName);
                // The amount is sent as the raw text from the field; it is not parsed or compared
                // with needPay or leastPay here.
                intent.putExtra("repay_amount", amountEdit.getText().toString());
                // Both branch fields are forwarded, one under each key, following the mapping
                // described on the fields above.
                intent.putExtra("repay_acc_bbranch_code", repayBranchCode);
                intent.putExtra("acc_branch_code", accBranchCode);
                intent.putExtra("repay_open_bank_name", repayBankName);
                intent.putExtra("repay_mode_of_payment", repayPayMode);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showWarningDialog(String titleText, String text, Drawable drawable) {
        // The dialog is built on MainActivity.getInstance() rather than this activity, and its
        // single button only dismisses it.
        DialogUtil.showDialog(MainActivity.getInstance(), false, titleText, drawable,
                text, null, null, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

}
