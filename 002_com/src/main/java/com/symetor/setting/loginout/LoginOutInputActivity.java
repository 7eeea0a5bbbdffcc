/*
 * Second step of the unbinding flow: it collects an SMS code, the account password and, for credit
 * cards, CVV2 and expiry date, then submits them as an NG0016 request. It reads the map built by
 * LoginOutActivity from "intentbundle"/"intentdata". That map supplies the countdown length, the
 * code sequence number and tip, the credit-card flag and the identity fields used in both
 * requests. A Handler runs the resend countdown by posting one message per second, and the send
 * button issues NP0008 requests up to three times. A successful submission refreshes the map from
 * the reply and opens LoginOutConfirmActivity with it and the returned account list.
 */
package com.symetor.setting.loginout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutInputActivity extends CcbBaseAct {

    private CcbSafePasswordEditText passwordEdit = null;
    private EditText cvv2Edit = null;
    private EditText validDateEdit = null;
    private EditText secCodeEdit = null;
    private Button submitButton = null;
    private Button sendCodeButton = null;
    private EbsBaseHandler sendCodeCallback = null;
    private EbsBaseHandler submitCallback = null;

    /**
     * Countdown length in seconds, taken from secCodeTimeInterval, or 60 when that value cannot be
     * parsed.
     */
    private int countdownSeconds;// 发送验证码秒数
    /**
     * Starts from secCodeNo and is raised before each NP0008 request, so the first resend uses
     * secCodeNo + 1.
     */
    private int msgIndex = 0; // 短信流水号，每发送一次就在此基础上加1
    /**
     * Counts the NP0008 requests sent from this screen; once it reaches 3, further clicks show the
     * logout dialog instead of sending.
     */
    private int sendCount = 0;

    /**
     * Map received from LoginOutActivity; a successful submit overwrites its fields with the reply
     * and then passes it on to the confirm screen.
     */
    private HashMap<String, String> dataMap = null;

    private RelativeLayout cvv2Layout = null;
    private View cvv2Line = null;

    private RelativeLayout validDateLayout = null;
    private View validDateLine = null;

    private TextView secCodeTipView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginout_sms);
        Bundle intent = getIntent().getBundleExtra("intentbundle");
        if (intent != null) {
            dataMap = (HashMap<String, String>) intent.getSerializable("intentdata");
        }
        try {
            // Integer.parseInt throws NumberFormatException both for non-numeric text and for
            // null, so a missing key also falls back to 60.
            countdownSeconds = Integer.parseInt(dataMap.get("secCodeTimeInterval"));
        } catch (NumberFormatException e) {
            Logger.error("---------转换出错--------");
            countdownSeconds = 60;
        }
        setupTitle();

        initViews();

        // Starts the first countdown with the full value as the message code; with 60, the button
        // shows (60), (59) down to (0), and it becomes clickable again about 61 seconds later,
        // when -1 arrives.
        countdownHandler.sendEmptyMessage(countdownSeconds);
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.title_setLogout), false, false);
    }

    private void initViews() {
        passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.safe_et_password);
        cvv2Edit = (EditText) findViewById(R.id.et_cvv2);
        validDateEdit = (EditText) findViewById(R.id.et_vdate);
        secCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        submitButton = (Button) findViewById(R.id.btn_confirm);
        sendCodeButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);

        cvv2Layout = (RelativeLayout) findViewById(R.id.rl_cvv2);
        cvv2Line = findViewById(R.id.v_cvv2_line);

        validDateLayout = (RelativeLayout) findViewById(R.id.rl_vdate);
        validDateLine = findViewById(R.id.v_vdate_line);

        secCodeTipView = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);

        // 绑定安全键盘
        SecureKeyboard.attach(cvv2Edit, null, null);
        SecureKeyboard.attach(validDateEdit, null, null);
        SecureKeyboard.attach(secCodeEdit, null, null);
        SecureKeyboard.attach(passwordEdit, null, null);

        // 根据跳转页面码获取参数赋值

        // 序列号
        msgIndex = Integer.parseInt(dataMap.get("secCodeNo"));
        // 初始化验证码的序号
        secCodeEdit.setHint("请输入序号为" + dataMap.get("secCodeNo") + "的验证码");
        // 内容填写
        secCodeTipView.setText(dataMap.get("secCodeTip"));

        // 不是信用卡时隐藏CVV2和有效期
        if (!"1".equals(dataMap.get("isCreditCard"))) {
            // Any value other than "1", including a missing one, counts as a non-credit card and
            // hides both extra fields and their divider lines.
            hideCreditFields();
        }

        // Initial label only; the countdown message posted at the end of onCreate replaces it
        // almost at once.
        sendCodeButton.setText("点击获取");
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空验证码
                secCodeEdit.setText(null);
                // Restarts the countdown one second shorter than the first run, e.g. 59 down to 0
                // for a 60-second interval. The button is unclickable while a countdown runs, so a
                // click only arrives after the previous run has ended. The restart happens before
                // the limit check, so it also runs when the logout dialog appears.
                countdownHandler.sendEmptyMessage(countdownSeconds - 1);

                // Three sends are allowed per screen: sendCount values 0, 1 and 2 pass, and the
                // fourth click shows the logout dialog.
                if (sendCount >= 3) {
                    RequestHelper.showLogoutDialog(LoginOutInputActivity.this);
                } else {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("txCode", "NP0008");
                    paramsMap.put("id", "id1");

                    paramsMap.put("userId", dataMap.get("userId"));// 散户用户id
                    paramsMap.put("smsFlowNo", dataMap.get("secFlow"));// 安全等流水
                    paramsMap.put("branchCode", dataMap.get("branchId"));// 分行代码
                    // msgIndex is raised before it goes into the request; with secCodeNo "4", the
                    // first send carries 5 and the second carries 6.
                    msgIndex++;
                    sendCount++;
                    paramsMap.put("msgIndex", msgIndex + "");// 短信流水号

                    paramsMap.put("num", "1");
                    paramsMap.put("timeStr", RequestHelper.getCurrentDate());
                    paramsMap.put("pfUserId", dataMap.get("userId"));

                    // The reply is handled by sendCodeCallback, which updates the hint to the new
                    // sequence number.
                    RequestHelper.sendRequest(LoginOutInputActivity.this, sendCodeCallback, paramsMap, false);
                }
            }
        });

        sendCodeCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                // A null reply is ignored without showing anything.
                if (jsonObject != null) {
                    JSONObject responeJsonObject = jsonObject.getJSONArray("response").getJSONObject(0);
                    JSONObject resultJsonObject = responeJsonObject.getJSONObject("result");

                    // 获取externalCode的值
                    String externalCode = responeJsonObject.getString("status");
                    // retValue为0表示发送成功
                    if ("01".equals(externalCode)) {
                        String RetValue = resultJsonObject.getString("retValue");
                        // Within a "01" status, any retValue other than "0" is only logged, and
                        // the hint keeps showing the previous sequence number.
                        if ("0".equals(RetValue)) {
                            // 发送成功，更新验证码序号提示，不足两位补0
                            String seq = "" + msgIndex;
                            if (msgIndex <= 9) {
                                seq = "" + "0" + msgIndex;
                            }
                            // The hint names the sequence number the new SMS should carry;
                            // msgIndex 7 becomes "07", while 12 stays "12".
                            secCodeEdit.setHint("请输入序号为" + seq + "的验证码");
                        } else {
                            Logger.debug("------------>>>短信发送失败");
                        }
                    } else {
                        RequestHelper.showErrorDialog(resultJsonObject);
                    }
                }
            }
        };

        // 初始化提交数据按钮按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("txCode", "NG0016");
                paramsMap.put("id", "01");
                paramsMap.put("inMobileNo", dataMap.get("inMobileNo"));
                paramsMap.put("accNo", dataMap.get("accNo"));
                paramsMap.put("userId", dataMap.get("userId"));
                paramsMap.put("userName", dataMap.get("userName"));
                paramsMap.put("idType", dataMap.get("idType"));
                paramsMap.put("idNumber", dataMap.get("idNumber"));
                paramsMap.put("branchId", dataMap.get("branchId"));
                paramsMap.put("isCreditCard", dataMap.get("isCreditCard"));
                paramsMap.put("secCode", secCodeEdit.getText().toString());
                paramsMap.put("accPwd", passwordEdit.getVisibilitext().toString());
                // For non-credit accounts, the hidden CVV2 and date fields cannot be filled, so
                // they are sent as empty strings.
                paramsMap.put("cvv2", cvv2Edit.getText().toString());
                paramsMap.put("vDate", validDateEdit.getText().toString());
                paramsMap.put("secFlow", dataMap.get("secFlow"));// 安全等流水
                RequestHelper.sendRequest(LoginOutInputActivity.this, submitCallback, paramsMap);
            }
        });

        submitCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                // 获取JSONObject类型的反馈体内容
                JSONObject responeJsonObject = jsonObject.getJSONArray("response").getJSONObject(0);
                // Same reply layout as the other requests: the first element of "response", with
                // its "status" string and its "result" object.
                JSONObject resultJsonObject = responeJsonObject.getJSONObject("result");
                // 解析反馈体的语句
                // 获取externalCode的值
                String externalCode = responeJsonObject.getString("status");

                if (!"01".equals(externalCode)) {
                    RequestHelper.showErrorDialog(resultJsonObject);
                } else {
                    Intent intent = new Intent();
                    // Each field is replaced by the value echoed in the reply; getString throws
                    // JSONException for any missing key, which ends the handler before it
                    // navigates.
                    dataMap.put("inMobileNo", resultJsonObject.getString("inMobileNo"));// 手机号码
                    dataMap.put("accNo", resultJsonObject.getString("accNo"));// 银行账号
                    dataMap.put("userId", resultJsonObject.getString("userId"));// 用户id
                    dataMap.put("userName", resultJsonObject.getString("userName"));// 用户姓名
                    dataMap.put("idType", resultJsonObject.getString("idType"));// 证件类型
                    dataMap.put("idNumber", resultJsonObject.getString("idNumber"));// 证件号码
                    dataMap.put("branchId", resultJsonObject.getString("branchId"));// 分行代码
                    dataMap.put("isCreditCard", resultJsonObject.getString("isCreditCard"));// 是否是信用卡
                    dataMap.put("secCode", resultJsonObject.getString("secCode"));// 短信验证码
                    dataMap.put("accPwd", resultJsonObject.getString("accPwd"));// 账户密码
                    dataMap.put("cvv2", resultJsonObject.getString("cvv2"));// 验证码
                    dataMap.put("vDate", resultJsonObject.getString("vDate"));// 日期
                    dataMap.put("secFlow", resultJsonObject.getString("secFlow"));// 安全等流水

                    Bundle bundle = new Bundle();
                    // 将数据打包交给intent进行跳转
                    bundle.putSerializable("intentdata", dataMap);
                    intent.putExtra("intentbundle", bundle);
                    // 解约的账号
                    intent.putExtra("accList", resultJsonObject.getString("accList").toString());

                    intent.setClass(LoginOutInputActivity.this, LoginOutConfirmActivity.class);// 进入确认界面
                    LoginOutInputActivity.this.startActivity(intent);
                }
            }
        };

        TextAlignHelper.align(this);
    }

    /**
     * 如果不是信用卡，隐藏CVV2和有效期
     */
    private void hideCreditFields() {
        cvv2Layout.setVisibility(View.GONE);
        cvv2Line.setVisibility(View.GONE);

        validDateLayout.setVisibility(View.GONE);
        validDateLine.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the self-posting countdown, which would otherwise
        // keep changing the button after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int seconds = msg.what;
            if (seconds >= 0) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setText("重新获取" + "(" + seconds + ")");
                sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                // Posting seconds - 1 keeps exactly one pending message per countdown, so each
                // tick schedules only the next one.
                countdownHandler.sendEmptyMessageDelayed(seconds - 1, 1000);
            } else {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("重新获取");
                sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };
}
