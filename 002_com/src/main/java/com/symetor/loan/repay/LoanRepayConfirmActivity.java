/*
 * Confirms one loan repayment, taking its details from the ParceableMap passed under
 * "data_to_send" in the "extra" bundle. It shows the masked loan and repayment accounts and the
 * amount, enables the confirm button only when the code field holds exactly six characters, and
 * runs a 60-second resend countdown. Confirming queues an SJD930 request through
 * AnnuitySmsHelper's pending transfer. On success it sets LoanQuickApplyMainAct.needsRefresh and
 * opens LoanRepaySuccessActivity with the same map.
 */
package com.symetor.loan.repay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.annuity.login.AnnuityLoginListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanRepayConfirmActivity extends CcbBaseAct {

    private TextView loanAccountText, repayAccountText, amountText, checkCodeInfoText;

    /**
     * Set in onCreate before initViews, which reads views through it; cleared in onDestroy only
     * when it still points here.
     */
    private static LoanRepayConfirmActivity instance = null;

    private ParceableMap parceableMap = new ParceableMap();

    private Button confirmButton, resendButton;

    private CcbEditText checkCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the intent has no "extra" bundle; initViews reads values from it
        // straight away.
        parceableMap = readRequestParams();

        instance = this;
        setContentView(R.layout.loan_repay_confirm);
        initTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        super.onStartConn();

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none runs against this activity's buttons after it is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.ebs_repay_info_title), false, true);
    }

    private void initViews() {
        confirmButton = (Button) instance.findViewById(R.id.ccb_btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRepay();
            }
        });
        // Confirm starts disabled until six characters are typed.
        setConfirmEnabled(false);

        resendButton = (Button) instance.findViewById(R.id.btn_resendcheckcode);

        loanAccountText = (TextView) instance.findViewById(R.id.ccb_loan_id);

        repayAccountText = (TextView) instance.findViewById(R.id.ccb_loan_repay_id);

        amountText = (TextView) instance.findViewById(R.id.ccb_loan_money);

        // LoanAcc, RepayAcc and RepayAmt come from the passed map; the amount is formatted and
        // followed by the currency unit string.
        loanAccountText.setText(AppHelper.maskMiddleDigits(parceableMap.getValue("LoanAcc")));

        repayAccountText.setText(LoanDisplayHelper.maskAccount(parceableMap.getValue("RepayAcc")));

        amountText.setText(AppHelper.formatMoney(parceableMap.getValue("RepayAmt")) + getResources().getString(R.string.ebs_yuan));

        checkCodeInput = (CcbEditText) instance.findViewById(R.id.et_checkcode);
        checkCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enable confirm; any other length, including more,
                // disables it again.
                if(s.length()==6){
                    setConfirmEnabled(true);
                }else{
                    setConfirmEnabled(false);
                }
            }

        });

        resendButton = (Button) instance.findViewById(R.id.btn_resendcheckcode);

        // Starts the countdown at 60 seconds as soon as the screen opens.
        countdownHandler.sendEmptyMessage(60);
        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only restarts the countdown; the button cannot be clicked while a countdown is
                // running.
                countdownHandler.sendEmptyMessage(60);
            }
        });

        checkCodeInfoText = (TextView) instance.findViewById(R.id.tv_checkcode_info);
        checkCodeInfoText.setText("已向您"+ AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobile()) +"的手机号发送验证码");

    }

    /**
     * Returns the map from the "extra" bundle, which may be null, or null when the bundle itself
     * is absent. Either case is logged.
     */
    private ParceableMap readRequestParams() {
        ParceableMap parammap = new ParceableMap();
        Intent i = getIntent();
        Bundle bundle = i.getBundleExtra("extra");
        if (bundle != null) {
            parammap = bundle.getParcelable("data_to_send");
            if (null != parammap) {
                Logger.info("传递过来的数据" + parammap.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
            parammap = null;
        }
        return parammap;
    }

    /**
     * Handles the SJD930 reply: a failure shows an error, and a success moves on to the success
     * screen.
     */
    private EbsBaseHandler confirmCallback = new CcbBaseHandler() {
        /**
         * 合法code错误的处理
         */
        @Override
        protected void handleRightJson(JSONObject responseObj) throws JSONException {
            boolean status = false;
            if (responseObj != null) {
                status = responseObj.getBoolean("SUCCESS");
                String replyCode = "";
                if (!status) {
                    if (responseObj.has("ERRORCODE")) {
                        replyCode = responseObj.getString("ERRORCODE");
                    }
                    // This error code gets a warning dialog showing the code and a retry-later
                    // message on the current activity; any other failure goes to handleDefaultErr.
                    if ("0080ZXXA2741".equals(replyCode)) {  //接口返回错误，弹出确认框显示错误码
                        Drawable icon = CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning);
                        StringBuffer lMessage = new StringBuffer();
                        lMessage.append(replyCode + "\n");
                        lMessage.append("系统暂时无法处理您的交易，请稍后再试。");
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, icon, lMessage.toString(), null, null
                                , "确定", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }else {
                        handleDefaultErr(responseObj);
                    }
                } else {
                    // Flags the quick-loan main screen to refresh, then forwards the same map to
                    // the success screen.
                    LoanQuickApplyMainAct.needsRefresh = true;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data_to_send", parceableMap);
                    Intent intent = new Intent(LoanRepayConfirmActivity.this.mContext, LoanRepaySuccessActivity.class);
                    intent.putExtra("extra", bundle);
                    Logger.info("传递数据:\n" + parceableMap.toString());
                    startActivity(intent);
                }
                doAfter200(status);
            }
        }
    };

    /**
     * Builds the SJD930 repayment request from the user's details and the passed map inside
     * doTransfer, and queues it so AnnuitySmsHelper decides when it runs.
     */
    private void submitRepay() {
        final AnnuityLoginListener annuityLoginListener = new AnnuityLoginListener(LoanRepayConfirmActivity.this) {
            @Override
            protected void doTransfer() {
                final HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("TXCODE", "SJD930");
                paramsMap.put("Cst_Nm", CcbApplication.jsonResults().getUserValue("USERNAME"));
                paramsMap.put("Chn_Cst_Nm", CcbApplication.jsonResults().getLoginUserId());
                paramsMap.put("Cst_Id", CcbApplication.jsonResults().getUserValue("CARD_ID"));
                paramsMap.put("Loan_Acc", parceableMap.getValue("LoanAcc"));
                paramsMap.put("Repmt_Acc", parceableMap.getValue("RepayAcc"));
                paramsMap.put("Repmt_Acc_Nm", parceableMap.getValue("RepayAccName"));
                paramsMap.put("Repmt_Ty", "0");
                paramsMap.put("Repmt_Amt", parceableMap.getValue("RepayAmt"));
                paramsMap.put("Repmt_Chn", parceableMap.getValue("RepayAccType"));
                // One Date is used for both fields: Efftve_Dt gets year, month and day, and
                // Voucher_Nm gets those digits followed by minutes and seconds.
                Date date = new Date();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddmmss");
                paramsMap.put("Efftve_Dt", format1.format(date));
                paramsMap.put("Prodt_Cd", parceableMap.getValue("LoanType"));
                paramsMap.put("Priry_BrNm", parceableMap.getValue("RepayAccBranchCode"));
                paramsMap.put("Voucher_Nm", format2.format(date));
                paramsMap.put("BRANCHID", parceableMap.getValue("branchCode"));
                AnnuitySmsHelper.sendAsyncRequest(LoanRepayConfirmActivity.this, confirmCallback, paramsMap, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(annuityLoginListener);
    }

    /**
     * Switches between the normal and grey backgrounds and sets whether the button can be clicked.
     */
    private void setConfirmEnabled(boolean enabled){
        if(enabled){
            confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            confirmButton.setClickable(enabled);
        }else{
            confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
            confirmButton.setClickable(enabled);
        }

    }

    /**
     * msg.what holds the seconds left. Each tick shows it, then posts what minus one after 1000
     * ms. For example, 60 ticks down to 0 over 60 seconds, and the next message, -1, makes the
     * button clickable again with its plain label.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what;
            if (time >= 0) {
                resendButton.setClickable(false);
                resendButton.setText("重新获取("+ time +")");
                resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
                // Pre-decrement, so the next message carries one second less.
                countdownHandler.sendEmptyMessageDelayed(--time, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
            }
        }
    };
}
