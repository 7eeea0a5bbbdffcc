/*
 * Drives the credit-card cash instalment application screen: it loads the card's instalment terms,
 * validates the amount and term the user enters, and then either shows a fee trial or moves on to
 * confirmation. When the connection starts, loadInstallmentInfo asks the service for the allowed
 * terms, the amount limits and the fund-use list, and fills the period and fund-use pickers and
 * the limit labels. The submit (fee trial) and next buttons both go through validateAndApply,
 * which stores the fee fields from the response in instance state. showFeeDialog and goToConfirm
 * then read that state, so they only make sense after a successful validateAndApply response.
 * goToConfirm first queries the receiving account and then starts the confirm activity with
 * everything packed into a ParceableMap.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金分期申请提交页面
 * @父类: CcbBaseAct
 *
 */

public class CashInstallmentsDetailActivity extends CcbBaseAct {

    /**接口调用工具类*/
    CashInstallmentsApi installmentService = new CashInstallmentsApi();
    /**信用卡账号*/
    private String cardNo;
    /**卡别名*/
    private String cardAlias;
    /**同意标识*/
    private boolean checked = false;
    /**最低分期金额*/
    private String minAmount;
    /**最高分期金额*/
    private String maxAmount;
    /**单日累计交易金额*/
    private String limitAmount;
    /**收款账号*/
    private String receiveNo;
    /**分期金额*/
    private MbsEditText amountEdit;
    /**分期期数选择下拉框*/
    private TransferSelector periodPicker = new TransferSelector(false);
    /**分期期数列表*/
    private List<String> periodList = new ArrayList<String>();
    /**用途类型选择下拉框*/
    private TransferSelector fundUsePicker = new TransferSelector(false);
    /**用途类型列表*/
    private List<String> fundUseList = new ArrayList<String>();
    /**用途类型和编号映射表*/
    private HashMap<String,String> fundUseNoMap = new HashMap<String,String>();
    /**上一步请求返回的手续费收取方式*/
    private String feeMethod;
    /**手续费类型*/
    private String feeType;
    /**手续费率*/
    private String feeScale;
    /**
     * Fee value taken from the FEE field of the apply response; shown in the fee dialog and passed
     * on to the confirm page.
     */
    private String collectFee;
    /**累计收取手续费*/
    private String collectFeeAll;
    /**提前还款金额*/
    private String revertPrincipal;
    /**剩余本金*/
    private String lastPrincipal;
    /**分期期数*/
    private String period;
    /**最低金额*/
    private TextView minAmountView;
    /**最高金额*/
    private TextView maxAmountView;
    /**收款账号*/
    private MbsEditText receiveNoEdit;
    /**卡别名*/
    private TextView cardAliasView;
    /**分期期数*/
    private TextView periodView;
    /**用途类型*/
    private TextView fundUseView;
    /**手续费试算按钮*/
    private Button submitButton;
    /**下一步*/
    private Button nextButton;
    /**选择分期期数*/
    private LinearLayout periodLayout;
    /**选择用途类型*/
    private LinearLayout fundUseLayout;
    /**特约商户协议*/
    private LinearLayout protocolLayout;
    /**选择收款账号*/
    private Button chooseAccountButton;
    /**取消按钮*/
    private Button cancelButton;
    /**分隔角标*/
    int groupSize = 4;

    /**
     * Reads the card number and alias from the launching intent before building views, because
     * initViews puts cardAlias into its label straight away.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        cardNo = getIntent().getStringExtra("accNo");
        cardAlias = getIntent().getStringExtra("cardAlias");
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.cl_credicard_installments_detail);
        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.cd_adjust_title), false, true);
    }

    /**
     * Override hook that starts the first request, which fills the pickers and the min/max limits
     * that later validation parses.
     */
    @Override
    public void onStartConn() {
        //初始化分期信息
        loadInstallmentInfo();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Applies the helper's text alignment to this activity before individual views are looked
        // up and configured.
        TextAlignHelper.applyAlign(this);

        // The receiving-account input gets a secure keyboard and a card-number formatter, and is
        // initialized only if it is not already.
        receiveNoEdit = (MbsEditText) findViewById(R.id.input_receiveno);
        ViewUtil.bindEditView(findViewById(R.id.ic_receiveno), receiveNoEdit);
        //设置安全键盘
        SecureKeyboard.attach(receiveNoEdit, null, null, "");
        //格式化显示卡号
        CardNumberFormatter formatter = new CardNumberFormatter();
        formatter.addFormatter(receiveNoEdit);

        if (!receiveNoEdit.isInitialized()) {
            receiveNoEdit.initialize();
        }
        amountEdit = (MbsEditText) findViewById(R.id.input_installment_amount);
        ViewUtil.bindEditView(findViewById(R.id.ic_amount), amountEdit);
        //设置安全键盘
        SecureKeyboard.attach(amountEdit, null, null, "");

        if (!amountEdit.isInitialized()) {
            amountEdit.initialize();
        }

        // When the input already holds text, the real (unmasked) value is used; otherwise the
        // plain text is used. Either way, spaces are stripped so receiveNo holds digits only.
        if (receiveNoEdit.getText().toString().trim() != null && !"".equals(receiveNoEdit.getText().toString().trim())) {
            receiveNo = receiveNoEdit.getRealText().toString().trim().replaceAll(" ", "");
        } else {
            receiveNo = receiveNoEdit.getText().toString().trim().replaceAll(" ", "");
        }
        cardAliasView = (TextView) findViewById(R.id.cardAlias_text);
        cardAliasView.setText(cardAlias);
        minAmountView = (TextView) findViewById(R.id.min_limit_amount);
        maxAmountView = (TextView) findViewById(R.id.pay_limit_amount);
        periodView = (TextView) findViewById(R.id.installment_time);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //选择分期期数
        periodLayout = (LinearLayout) findViewById(R.id.periods_layout);
        // Tapping anywhere on the period row opens the period picker, whose data is set only once
        // loadInstallmentInfo succeeds.
        periodLayout.setClickable(true);
        periodLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                periodPicker.show(mContext,periodView);
            }
        });
        periodPicker.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(String v, Object o) {
                periodView.setText(v);
                // Drops the trailing unit character and left-pads to two digits, e.g. "3期" becomes
                // "3" and then "03", while "12期" becomes "12"; this matches the two-digit form the
                // service expects for applyPeriod.
                period = v.substring(0,v.length() - 1);
                if(period.length() == 1) {
                    period = "0" + period;
                }
            }
        });

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The submit button runs validation with isFee true, so a successful response
                // shows the fee dialog instead of moving on.
                validateAndApply(amountEdit.getText().toString(),period,true);
            }
        });

        //选择收款账号
        chooseAccountButton = (Button) findViewById(R.id.btn_rec_bankcard);
        chooseAccountButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the account chooser for this card with a plain startActivity, passing only
                // the card number.
                Intent intent = new Intent(getApplicationContext(),CashInstallmentsChooseAccountActivity.class);
                intent.putExtra("accNo",cardNo);
                startActivity(intent);
            }
        });

        fundUseView = (TextView)findViewById(R.id.fund_use_text);
        //选择用途
        fundUseLayout = (LinearLayout)findViewById(R.id.fund_use_layout);
        fundUseLayout.setClickable(true);
        fundUseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fundUsePicker.show(mContext,fundUseView);
            }
        });
        fundUsePicker.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(String v, Object o) {
                // Only the displayed text changes; the matching ID is looked up from fundUseNoMap
                // by this text in goToConfirm.
                fundUseView.setText(v);
            }
        });
        //特约商户优惠协议
        protocolLayout = (LinearLayout)findViewById(R.id.protocol_layout);
        protocolLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the merchant protocol page with no extras.
                Intent intent = new Intent();
                intent.setClass(CashInstallmentsDetailActivity.this, CashInstallmentsProtocolActivity.class);
                startActivity(intent);
            }
        });

        nextButton = (Button) findViewById(R.id.btn_trans_next);
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next button runs the same validation with isFee false, so a successful
                // response leads to goToConfirm.
                validateAndApply(amountEdit.getText().toString(),period,false);
            }
        });

        // The next button starts disabled. The binder is given the amount input, the
        // receiving-account input, the period text, and the cancel button as a toggle seeded from
        // checked with its off/on drawables.
        ButtonValidationBinder bv = new ButtonValidationBinder();
        bv.setButtonEnabled(nextButton, false);
        bv.bindEditText(amountEdit, nextButton);
        bv.bindEditText(receiveNoEdit, nextButton);
        bv.bindTextView(periodView, nextButton);
        bv.bindToggleButton(cancelButton, nextButton,checked,R.drawable.ysh_wuhan_check_btn_off,R.drawable.ysh_wuhan_check_btn_on);


    }

    /**
     * 根据回馈处理业务流程
     */
    @Override
    public void onResult(Object data) {
        // If the result is a JSONObject, its inAccNo value replaces the receiving account in both
        // the field and the input.
        super.onResult(data);
        JSONObject json = (JSONObject) data;
        if (json != null) {
            if ((receiveNo = json.optString("inAccNo"))!=null) {
                // Puts the separator back in groups of 4 for display; the later reads strip the
                // spaces out again with replace.
                receiveNoEdit.setText(AppHelper.insertSeparator(receiveNo, ' ', 4));
            }
        }
    }

    /**
     * 请求分期信息
     */
    private void loadInstallmentInfo() {
        // Handler for the initial info request. A failed response is handled, logged and reported
        // to doAfter200 as false; a good one fills the pickers and limits.
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json!=null){
                    if(!json.optBoolean("SUCCESS")) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                        doAfter200(false);
                    }else {
                        // TERM_TABLE is a comma list. Each term drops one leading zero and gets
                        // the unit suffix, e.g. "03,06,12" gives "3期", "6期", "12期".
                        if (!BtwapUtils.isEmpty(json.getString("TERM_TABLE"))) {
                            String ar[] = json.getString("TERM_TABLE").split(",");
                            for(int i = 0;i < ar.length; i++) {
                                if(ar[i].startsWith("0")){
                                    // substring(1,2) keeps a single character, so it is only
                                    // meaningful for two-digit entries with a leading zero.
                                    ar[i] = ar[i].substring(1,2);
                                }
                                periodList.add(ar[i]+"期");
                            }
                        }
                        //初始化期数选择下拉框
                        periodPicker.setData(periodList, null);
                        //默认显示第一个期数
                        if (!periodList.isEmpty()) {
                            periodView.setText(periodList.get(0));
                            // Preselects the first term and derives period from it with the same
                            // strip-and-pad rule as the picker listener, so validation has a
                            // period even if the user never opens the picker.
                            period =  periodList.get(0).substring(0, periodList.get(0).length() - 1);
                            if(period.length() == 1) {
                                period = "0" + period;
                            }
                        }
                        periodView.setHint(getResources().getString(R.string.cd_cashinstallment_periods_layout_hintInfo));

                        // Limits are kept as strings and parsed with Double.valueOf each time
                        // validateAndApply runs.
                        minAmount = json.getString("MIN_AMT");
                        maxAmount = json.getString("MAX_AMT");
                        limitAmount = json.getString("LIMIT_AMT");
                        minAmountView.setText(AppHelper.formatMoney(minAmount) + "");

                        maxAmountView.setText(AppHelper.formatMoney(maxAmount) + "");
                        //申请之前检查一个额度
                        if (Double.valueOf(minAmount) < Double.valueOf(maxAmount)||
                                Double.valueOf(minAmount).doubleValue() == Double.valueOf(maxAmount).doubleValue()) {
                            doAfter200(true);
                            JSONArray array200 = json.getJSONArray("LIST1");
                            for(int i =0 ; i < array200.length() ; i ++) {
                                JSONObject jo =array200.getJSONObject(i);
                                // A use is listed only when its description is non-empty, and its
                                // ID is mapped only when that is non-empty too; a repeated
                                // description overwrites the earlier ID in the map.
                                if(!BtwapUtils.isEmpty(jo.getString("CrCrdCashInstm_Use_Dsc"))) {
                                    fundUseList.add(jo.getString("CrCrdCashInstm_Use_Dsc"));
                                    if (!BtwapUtils.isEmpty(jo.getString("CrCrdCashInstm_Use_ID"))) {
                                        fundUseNoMap.put(jo.getString("CrCrdCashInstm_Use_Dsc"),jo.getString("CrCrdCashInstm_Use_ID"));
                                    }
                                }
                            }
                            //初始化分期用途下拉框
                            fundUsePicker.setData(fundUseList, null);
                            // Shows the first fund use as the default selection.
                            fundUseView.setText(fundUseList.get(0));
                        } else {
                            // The warning text wraps minAmount between two string resources.
                            showDialog(null, getResources().getString(R.string.cd_test_amount1) + minAmount
                                    + getResources().getString(R.string.cd_test_amount2), getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
                            doAfter200(false);
                        }
                    }
                }
            }
        };
        // Info request uses period "00" and an empty amount, whereas the apply call in
        // validateAndApply passes the chosen period and amount with the same last code.
        installmentService.submitInstallment(this, cardNo, "00", "", "0205", handler);
    }

    /**
     * 校验分期申请
     */
    private void validateAndApply(String applyAmount, String applyPeriod, final boolean isFee) {
        // Handler for the apply call. On success it stores every fee field, then branches on
        // isFee, so the fee dialog and the confirm step both see the fresh values.
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json!=null){
                    if(!json.optBoolean("SUCCESS")) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                    }else {
                        // FEE_METHOD is a code turned into a display name through the API's map;
                        // an unmapped code leaves feeMethod null.
                        feeMethod = CashInstallmentsApi.getCollectTypeNames().get(json.getString("FEE_METHOD"));
                        feeType = json.getString("FEE_TYPE");
                        // The fee rate is formatted to two decimals before it is stored, and it is
                        // shown with a "%" suffix in the fee dialog.
                        feeScale = AppHelper.formatTwoDecimals(json.getString("FEE_RATE"));
                        collectFee = json.getString("FEE");
                        //累计收取手续费
                        collectFeeAll = json.getString("FEE_TOT");
                        revertPrincipal = json.getString("MON_INSTL");
                        lastPrincipal = json.getString("LAST_PAYMNET_AMT");
                        if(isFee) {
                            showFeeDialog();
                        }else {
                            goToConfirm();
                        }
                    }
                }
            }
        };
        // With both inputs present, the checks run in order and the first failure shows its
        // warning. Example with min 1000, max 50000, limit 20000: 500 is too low, 60000 is too
        // high, 25000 is over the daily limit, and 15050 is not a multiple of 100; only then is
        // the request sent.
        if(!BtwapUtils.isEmpty(applyAmount)&&!BtwapUtils.isEmpty(applyPeriod)) {
            if (Double.valueOf(applyAmount) < Double.valueOf(minAmount)) {
                showDialog(null, getResources().getString(R.string.cd_cashinstallment_toolower),
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
            }else if(Double.valueOf(maxAmount) < Double.valueOf(applyAmount)) {
                showDialog(null, getResources().getString(R.string.cd_cashinstallment_toohigh),
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
            }else if(Double.valueOf(limitAmount) < Double.valueOf(applyAmount)&&
                    Double.valueOf(applyAmount) <= Double.valueOf(maxAmount)) {
                showDialog(null, getResources().getString(R.string.cd_cashinstallment_limit1) + limitAmount + getResources().getString(R.string.cd_cashinstallment_limit2),
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
            }else if (Double.valueOf(applyAmount)%100 != 0){
                showDialog(null, getResources().getString(R.string.cd_cashinstallment_multiples),
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
            }else {
                // Reached only after every range check has passed; the response goes to the
                // handler defined above.
                installmentService.submitInstallment(this, cardNo, applyPeriod, applyAmount, "0205", handler);
            }
        }else if(BtwapUtils.isEmpty(applyAmount)&&BtwapUtils.isEmpty(applyPeriod)) {
            // With one or both inputs empty, the message tells which is missing: both, the amount,
            // or the period.
            showDialog(null,getResources().getString(R.string.cd_cashinstallment_empty_all),getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
        }else  if(BtwapUtils.isEmpty(applyAmount)) {
            showDialog(null,getResources().getString(R.string.cd_cashinstallment_empty_applyamount),getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
        }else{
            showDialog(null,getResources().getString(R.string.cd_cashinstallment_empty_applyperiod),getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
        }

    }

    /**
     * 跳转分期确认页面
     */
    private void goToConfirm() {
        // Handler for the receiving-account query; on success it builds the data for the confirm
        // page from the response plus this activity's stored state.
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json!=null){
                    if(!json.optBoolean("SUCCESS")) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                    }else {
                        Bundle bundle = new Bundle();
                        ParceableMap data = new ParceableMap();
                        // The map is put into the bundle before it is filled. Bundle keeps the
                        // object reference, so the later puts still travel with the intent.
                        bundle.putParcelable("data_to_send", data);
                        Intent intent = new Intent(mContext, CashInstallmentsConfirmActivity.class);
                        data.put("accNo", cardNo);
                        data.put("cardAlias",cardAlias);
                        // CARD_FLAG "1" files the receiving number under recvAccNo; any other
                        // value files it under recvNo. The unused key is set to an empty string,
                        // so the confirm page always finds both.
                        if (json.getString("CARD_FLAG").equals("1")) {
                            data.put("recvAccNo",receiveNoEdit.getText().toString().replace(" ", ""));
                            data.put("recvNo","");
                        }else {
                            data.put("recvNo",receiveNoEdit.getText().toString().replace(" ", ""));
                            data.put("recvAccNo","");
                        }
                        data.put("applyAmount", amountEdit.getText().toString());
                        // Optional values are added only when present, so the confirm page must
                        // tolerate missing applyPeriod and fee keys.
                        if(!BtwapUtils.isEmpty(period))
                            data.put("applyPeriod", period);
                        if (feeMethod != null)
                            data.put("feeMethod", feeMethod);
                        if (feeType != null)
                            data.put("feeMethodInd", feeType);
                        if (feeScale != null)
                            data.put("feeScale", feeScale);
                        if (collectFee != null)
                            data.put("collectFee", collectFee);
                        if (collectFeeAll != null)
                            data.put("collectFeeAll", collectFeeAll);
                        if (revertPrincipal != null)
                            data.put("revertPrincipal", revertPrincipal);
                        if (lastPrincipal != null)
                            data.put("lastPrincipal", lastPrincipal);
                        if(!BtwapUtils.isEmpty(fundUseView.getText().toString())) {
                            data.put("fundUse", fundUseView.getText().toString());
                            // The fund-use ID is looked up by the displayed description; it is
                            // null when that use had no ID in LIST1.
                            data.put("fundUseNo", fundUseNoMap.get(fundUseView.getText().toString()));
                        }
                        // OPEN_BUSN from the account query is passed through unchanged.
                        data.put("openBusn", json.getString("OPEN_BUSN"));
                        intent.putExtra("extra", bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        };
        // Queries with the current input text stripped of spaces, not with the receiveNo field.
        installmentService.queryInstallmentAccount(this, receiveNoEdit.getText().toString().replace(" ", ""), handler);
    }

    /**
     * 分期手续费提示
     */
    private void showFeeDialog() {
        // Builds the fee summary line by line from the fields set by the last apply response,
        // skipping each null one.
        String feeInfo = "";
        if (feeMethod != null)
            feeInfo += getResources().getString(R.string.cd_cashinstallment_feemethod) + feeMethod + "\n";
        if (period != null){
            // The two-digit period is shown without its leading zero, e.g. "03" is shown as "3".
            if(period.startsWith("0")) {
                feeInfo += getResources().getString(R.string.cd_cashinstallment_period) + period.substring(1,2) + "";
            }else {
                feeInfo += getResources().getString(R.string.cd_cashinstallment_period) + period + "";            }
        }
        // Fee types "2" and "4" show the money amount collectFee under the fee-scale label; other
        // types show feeScale as a percentage.
        if(feeType.equals("2") || feeType.equals("4")) {
            if (collectFee != null)
                feeInfo += getResources().getString(R.string.cd_cashinstallment_feescale) + AppHelper.formatMoney(collectFee) + "";
        } else {
            if (feeScale != null)
                feeInfo += getResources().getString(R.string.cd_cashinstallment_feescale) + feeScale + "%\n";
        }

        if (collectFeeAll != null)
            feeInfo += getResources().getString(R.string.cd_cashinstallment_collectfeeall) + AppHelper.formatMoney(collectFeeAll) + "";
        // collectFee is added again under the last-principal label only when feeMethod is an empty
        // string.
        if (collectFee != null)
            if (feeMethod.equals(""))
                feeInfo += getResources().getString(R.string.cd_cashinstallment_lastprincipal) + AppHelper.formatMoney(collectFee) + "";
        //提前还款金额
        if (revertPrincipal != null)
            feeInfo += getResources().getString(R.string.cd_cashinstallment_revertprincipal1) + AppHelper.formatMoney(revertPrincipal) + "";
        // A closing message from resources is always appended after the fee details.
        feeInfo = feeInfo + "\n"+ getResources().getString(R.string.cd_messages0099);
        // The fee dialog has a title but no icon, unlike the warnings, which have no title and a
        // warning drawable.
        showDialog(getResources().getString(R.string.cd_cashinstallment_feedialog_title), feeInfo, null);
    }

    /**
     * 弹出提示框
     * @param title：提示框标题
     * @param content：提示框显示内容
     */
    private void showDialog(String title, String content, Drawable drawable) {
        // Shows the alert on the activity returned by MainActivity.getInstance(), not on this
        // activity; its single OK button only dismisses the dialog.
        DialogUtil.showAlert(MainActivity.getInstance(),
                false,
                title,
                drawable,
                content,
                null, null,getResources().getString(R.string.cd_zj_ok),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
