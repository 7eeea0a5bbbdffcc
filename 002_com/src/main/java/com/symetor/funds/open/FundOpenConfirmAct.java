/*
 * Confirms a fund account opening with an SMS verification code and, unless the account type is
 * "17", a withdrawal password. The screen reads the fields FundOpenInputAct gathered from the
 * "intentData" extra and requests a first code as soon as it is built. A one-second countdown on a
 * Handler locks the resend button until it runs out. requestSmsCode stores the flow number, limits
 * and hint returned by NOST02. submitConfirm sends them with the typed code and the collected
 * details as NOST03 and opens FundOpenSuccessAct when no error comes back.
 */
package com.symetor.funds.open;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金开户确认界面
 */
public class FundOpenConfirmAct extends CcbBaseAct implements
        View.OnClickListener {

    private TextView accNoView = null;
    private CcbSafePasswordEditText passwordInput = null;
    private EditText checkCodeInput = null;
    private TextView checkCodeInfoView = null;
    private Button resendButton = null;

    /**
     * Countdown length in seconds. It starts at 60 and is replaced by the server's resendTime
     * after each code reply, but the countdown is already running by then, so a new value applies
     * from the next request.
     */
    private int resendSeconds = 60;
    /**
     * Starts at -1 and rises after each sent request. While maxSendNum is 3, requests go out at
     * -1, 0, 1 and 2, so the automatic first request plus three resends are allowed and the fifth
     * attempt shows the logout dialog.
     */
    private int sendCount = -1;
    /**
     * Flow number from the latest NOST02 reply. It stays null until a reply arrives and is sent
     * with the typed code in NOST03.
     */
    private String secFlowNo = null;
    /**
     * The limit sendCount is compared against. Each reply replaces it with the server's
     * maxSendNum, and optInt yields 0 when that key is missing, so the next attempt after one send
     * would hit the limit.
     */
    private int maxSendNum = 3;

    private ParceableMap intentData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_open_confirm_act);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler does not touch the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.fund_open_confirm_title), false, true);
        RequestHelper.getString2(getId());

        // Keys read from this map later are accNo, accType, email, mobileNo, address, postCode,
        // sex and accBranch, all put there by FundOpenInputAct.
        intentData = (ParceableMap) getIntent().getParcelableExtra("intentData");

        accNoView = (TextView) findViewById(R.id.tv_acc_no);

        passwordInput = (CcbSafePasswordEditText) findViewById(R.id.et_order_withdraw_password);
        SecureKeyboard.attach(passwordInput, null, null);

        checkCodeInput = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        checkCodeInfoView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);

        // For account type "17" the password rows are hidden. onClick and submitConfirm apply the
        // same test, so no typed password is needed for that type.
        if ("17".equals(intentData.getValue("accType"))) {
            findViewById(R.id.rlt_withdraw_password).setVisibility(View.GONE);
            findViewById(R.id.rlt_withdraw_password_tip).setVisibility(View.GONE);
        }

        TextAlignHelper.apply(this);

        accNoView.setText(AppHelper.maskMiddleDigits(intentData.getValue("accNo")));

        // The click is handled by onClick's checkcode case, so a code is requested as the page
        // opens, without user action.
        resendButton.performClick();
    }

    private void requestSmsCode() {
        checkCodeInput.setText(null);
        // The countdown starts before the limit check, so the button is locked even when the limit
        // has been reached. For example, a resendSeconds of 60 posts 59 first.
        countdownHandler.sendEmptyMessage(resendSeconds - 1);
        if (sendCount >= maxSendNum) {
            RequestHelper.showLogoutDialog(FundOpenConfirmAct.this);
            return;
        } else {
            EbsBaseHandler handler = new EbsBaseHandler() {
                @Override
                protected void handleRightJson(JSONObject json) throws JSONException {
                    // Any reply whose text contains "errCode" goes to the default error handling
                    // and leaves the stored SMS values unchanged.
                    if (json.toString().contains("errCode")) {
                        handleDefaultErr(json);
                        return;
                    }
                    JSONArray responseArray = json.optJSONArray("response");
                    JSONObject responseOb = responseArray.optJSONObject(0);
                    if (TextUtils.isEmpty(responseOb.toString())) {
                        return;
                    }
                    JSONObject resultOb = responseOb.optJSONObject("result");
                    if (TextUtils.isEmpty(resultOb.toString())) {
                        return;
                    }
                    secFlowNo = resultOb.optString("smsFlowNo");
                    checkCodeInfoView.setText(resultOb.optString("smsTip"));
                    // Both limits come from this reply. If resendTime is missing, optInt gives 0,
                    // and the next countdown starts at -1, which enables the button at once.
                    maxSendNum = resultOb.optInt("maxSendNum");
                    String smsIndex = resultOb.optString("smsIndex");
                    checkCodeInput.setHint(String.format("请输入序号为%s的验证码", smsIndex));
                    resendSeconds = resultOb.optInt("resendTime");
                }
            };
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("txCode", "NOST02");
            paramsMap.put("accNo", intentData.getValue("accNo"));
            // The email is sent only when one was entered on the previous page.
            if (!AppHelper.isNullOrEmpty(intentData.getValue("email"))) {
                paramsMap.put("email", intentData.getValue("email"));
            }
            RequestHelper
                    .sendRequest(FundOpenConfirmAct.this, handler, paramsMap, false);
            // The count rises when the request is handed off, not when its reply arrives, so a
            // reply that fails still uses up an attempt.
            sendCount++;
        }
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Each message shows that value and posts the next
            // one a second later; the first negative value, reached after 0, restores the
            // clickable button with its normal text and background. For 60 the sequence is 59 down
            // to 0, then -1.
            int seconds = msg.what;
            if (seconds >= 0) {
                resendButton.setClickable(false);
                resendButton.setText("重新获取(" + seconds + ")");
                resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(seconds - 1, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    private void submitConfirm() {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json.toString().contains("errCode")) {
                    handleDefaultErr(json);
                    return;
                }
                // open fund success, goto result page
                Intent intent = new Intent(FundOpenConfirmAct.this, FundOpenSuccessAct.class);
                FundOpenConfirmAct.this.startActivity(intent);
            }
        };

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("txCode", "NOST03");
        paramsMap.put("mobileNo", intentData.getValue("mobileNo"));
        paramsMap.put("address", intentData.getValue("address"));
        paramsMap.put("postCode", intentData.getValue("postCode"));
        paramsMap.put("sex", intentData.getValue("sex"));
        paramsMap.put("email", intentData.getValue("email"));
        paramsMap.put("accNo", intentData.getValue("accNo"));
        paramsMap.put("accBranch", intentData.getValue("accBranch"));
        // For account type "17" a fixed value in the code replaces the content of the hidden
        // password field.
        paramsMap.put("pwd", "17".equals(intentData.getValue("accType")) ? "111111" : passwordInput
                .getVisibilitext().toString());
        // Uses the flow number of the most recent code reply; it is null if no reply has arrived
        // yet.
        paramsMap.put("secFlowNo", secFlowNo);
        paramsMap.put("secCode", checkCodeInput.getText().toString());
        RequestHelper.sendRequest(this, handler, paramsMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.symetor.android.mif.R.id.btn_checkcode: {
                requestSmsCode();
                break;
            }
            case R.id.btn_confirm: {
                // The password check is skipped for account type "17", where the field is hidden.
                if (!"17".equals(intentData.getValue("accType"))
                        && AppHelper.isNullOrEmpty(passwordInput.getText().toString())) {
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
                            .getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), "取款密码不能为空！", null, null,
                            RequestHelper.getString2(
                                    R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                // Checks run in order, password first and then the code. The first failure shows a
                // warning and stops without submitting.
                if (AppHelper.isNullOrEmpty(checkCodeInput.getText().toString())) {
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
                            .getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), "验证码不能为空！", null, null,
                            RequestHelper.getString2(
                                    R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                submitConfirm();
                break;
            }
        }
    }
}
