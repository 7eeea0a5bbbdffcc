/*
 * Confirms cancellation of a signed account with an SMS code. initViews shows masked customer
 * details from intent extras. onStartConn requests an SMS code with TXCODE SJ5005, embedding the
 * account number in SIGNDATA, and starts a 60-second countdown on the resend button. The user can
 * resend three times; a fourth tap shows a logout dialog. Submitting a non-empty code passes it
 * with the account number to the cancel-success screen, which sends the cancellation itself.
 */
package com.symetor.account_commodity.signment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_shop_pay.BaseShopPayHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignCancelConfirmActivity extends CcbBaseAct {

    private TextView nameText;
    private TextView certTypeText;
    private TextView certNoText;
    private TextView acctNoText;
    private TextView mobileText;
    private TextView checkcodeInfoText;
    private EditText checkcodeInput;
    private Button checkcodeButton;
    
    /**
     * Starting value of the resend countdown. Each Handler message carries the seconds remaining
     * in its what field.
     */
    private int countdownSeconds = 60;
    /**
     * Incremented only on the path that sends another code. Trace: taps at 0, 1 and 2 send and
     * raise it to 3, so the fourth tap shows the logout dialog.
     */
    private int resendCount = 0;
    
    private Context context;
    private String acctNo;
    private String mobile;
    
    CcbApplication app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_sign_cancel_confirm);
        
        initTitle();
        initViews();
    }
    
    private void initTitle() {

        super.useDefaultTitle(RequestHelper.getString2(R.string.commodity_sign_cancel_title), false, true);
    }

    private void initViews() {
        
        context = this;
        app = CcbApplication.getInstance();
        
        nameText = (TextView) findViewById(R.id.tv_name);
        certTypeText = (TextView) findViewById(R.id.tv_id_type);
        certNoText = (TextView) findViewById(R.id.tv_id_number);
        acctNoText = (TextView) findViewById(R.id.tv_account);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        checkcodeInfoText = (TextView) findViewById(R.id.tv_checkcode_info);
        
        checkcodeInput = (EditText) findViewById(R.id.et_checkcode);
        checkcodeButton = (Button) findViewById(R.id.btn_checkcode);
        
        SecureKeyboard.attach(checkcodeInput, null, null);
        
        TextAlignHelper.apply(this);
        
        Intent intent = getIntent();
        String userName = intent.getStringExtra("USER_NAME");
        String cardType = intent.getStringExtra("CARD_TYPE");
        String cardId = intent.getStringExtra("CARD_ID");
        acctNo = intent.getStringExtra("ACCT_NO");
        mobile = intent.getStringExtra("MOBILE");
        
        nameText.setText(userName);
        // Only type "01" gets a label; any other type leaves the view as laid out.
        if (cardType.equals("01")) {
            certTypeText.setText("身份证");
        }
        // Certificate, mobile and account numbers are all shown with their middle digits masked.
        certNoText.setText(AppHelper.maskMiddleDigits(cardId));
        mobileText.setText(AppHelper.maskMiddleDigits(mobile));
        acctNoText.setText(AppHelper.maskMiddleDigits(acctNo));
        
        // This notice masks the application's stored mobile, not the MOBILE extra shown above.
        checkcodeInfoText.setText("已向您" + AppHelper.maskMiddleDigits(app.getMobile()) + "的手机号发送短信验证码");
        
    }
    
    @Override
    public void onStartConn() {
        // The SMS request and the countdown start together, with the countdown beginning at
        // countdownSeconds.
        sendSmsCode();
        countdownHandler.sendEmptyMessage(countdownSeconds);
    }

    private void sendSmsCode() {
        
        // SIGNDATA is a semicolon-separated list of key="value" pairs ending in "|", with the
        // account number in SI.
        String signData="SH=\"1\";SN=\"银行账号\";IN=\"0\";SI=\""+acctNo+"\";|";
        Logger.error("signData:"+signData);
        
        // doTransfer builds the parameters from the application's login user id and branch id. The
        // request is sent with delay 0 to the commodity base path.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {

            @Override
            protected void doTransfer() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("TXCODE", "SJ5005");
                params.put("USERID", app.getLoginUserId());
                params.put("BRANCHID", app.getBranchId());
                params.put("V_TXCODE", "TRNSMS");
                params.put("SIGNDATA",signData);

                AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, requestCallback, true, CommodityFormatter.basePath);
            }
        });
    }

    /**
     * Handler for SJ5005. It reads "status" rather than "SUCCESS" and reacts only to failure,
     * leaving the screen unchanged on success; it never calls doAfter200.
     */
    EbsBaseHandler requestCallback = new BaseShopPayHandler() {

        @Override
        protected void handleRightJson(JSONObject data) throws JSONException {
            Logger.debug("---------SJ5005-----------\n" + data);
            boolean success = data.getBoolean("status");
            if (!success) {
                handleDefaultErr(data);
            }
        }

    };
    
    /**
     * Dispatches by view id for both the resend button and the submit button.
     */
    public void onClick(View v) {
        int vid=v.getId();

        if(vid==R.id.btn_checkcode){//重新获取短信验证码
            checkcodeInput.setText(null);
            // Restarts the countdown at 59 before the resend limit is checked, so the button is
            // disabled even when the logout dialog follows.
            countdownHandler.sendEmptyMessage(countdownSeconds-1);
            if (resendCount >= 3) {
                RequestHelper.showLogoutDialog(this);
            } else {
                resendCount +=1;
                sendSmsCode();
            }
        }else if(vid==R.id.add_acc_confirm_confirm_button){//提交短信验证码
            // Only an empty field is rejected here. The code's length and format are not checked,
            // and the next screen sends it as entered.
            if("".equals(checkcodeInput.getText().toString())){
                RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.commodity_sign_cancel_sms_empty));
            }else{
                Intent intent = new Intent(context, AccCommoditySignCancelSuccessActivity.class);
                intent.putExtra("code", checkcodeInput.getText().toString());
                intent.putExtra("ACCT_NO",acctNo);
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * Each message's what is the seconds left. A positive value disables the button, shows the
     * count and schedules what-1 one second later; 0 re-enables it. Starting from 60, the button
     * re-enables after about 60 seconds.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int pre_to = msg.what;
            if (pre_to > 0) {
                checkcodeButton.setEnabled(false);
                checkcodeButton.setText("重新获取("+pre_to+")");
                countdownHandler.sendEmptyMessageDelayed(pre_to - 1, 1000);
            } else {
                checkcodeButton.setEnabled(true);
                checkcodeButton.setText("重新获取(0)");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued countdown messages so the handler does not update the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
