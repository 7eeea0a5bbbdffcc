/*
 * Shows the confirmation step of a transfer into a credit card and handles its SMS verification
 * code. onCreate reads the transfer fields from the ParceableMap stored as "data_to_send" in the
 * "extra" bundle and fills masked or grouped labels. onStartConn sends the NR0001 check, and
 * confirmCallback uses flagZb and checkFlag to hide the code area, stop on a name mismatch, ask
 * about a repeat payment, or show the code input with its countdown. The resend button reuses the
 * smsFlowNo and msgIndex stored from that reply to send NP0008 through smsCallback. The confirm
 * button carries the fields to TransferCreditCardSucc, adding the code fields when flagZb is "1".
 */
package com.symetor.biz.transfer.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCreditCardConfirm extends CcbBaseAct {

    private TextView nameView; // 收款人名称
    private TextView cardNoView; // 卡号
    private TextView amountView; // 金额

    private ParceableMap sendMap; // 传入的数据

    /**
     * Resend clicks counted so far; the resend listener compares it with 3 to decide when to stop
     * sending.
     */
    private int retryCount = 0;
    private LinearLayout codeLayout; // 验证码整体布局

    private String accountNo, recvName, cardName, zbFlag, outAccType,
            payeeName, amount, cardNo, smsFlowNo, outBranchId;
    private EditText checkCodeEdit;// 验证码输入框
    private TextView checkCodeInfo;// 校验码信息
    /**
     * Number of the SMS code the user must enter. It is set from the NR0001 reply, raised by one
     * before each resend and shown in the input hint.
     */
    int msgIndex;
    private String outBranchId1;

    private String inputFlag;
    private Button resendButton;
    /**
     * Countdown length in seconds, as a string from the NR0001 reply. It is null until that reply
     * arrives, so a resend click before then starts no countdown.
     */
    private String maxTime;
    private String msgIndexStr;
    /**
     * valFlag and flowNo are copied from the NR0001 reply and passed to the success page only when
     * flagZb is "1".
     */
    private String valFlag;
    private String flowNo;

    /**
     * Runs the resend countdown. msg.what holds the seconds left; each message relabels the button
     * and posts what-1 one second later, and a negative value ends the countdown. With maxTime
     * "60" the label runs 60, 59 ... 0, then -1 makes the button clickable again.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what;
            if (time >= 0) {
                resendButton.setClickable(false);
                resendButton.setText("重新获取(" + time + ")");
                resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(--time, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued countdown messages so none of them updates the views after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            sendMap = (ParceableMap) bundle.getParcelable("data_to_send");
            if (sendMap != null) {
                // 获取上一页面传递过来的参数
                zbFlag = sendMap.getValue("flagZb");
                // inputflag is read only for flagZb "1"; for other flags inputFlag stays null.
                if (zbFlag != null && "1".equals(zbFlag)) {
                    inputFlag = sendMap.getValue("inputflag");
                }
                cardNo = sendMap.getValue("inAcc");
                recvName = sendMap.getValue("recvName");
                payeeName = sendMap.getValue("outAcc");
                amount = sendMap.getValue("amount");
                outAccType = sendMap.getValue("outAccType");
                outBranchId = sendMap.getValue("outBbranchId");
                // The success page receives inAcc and cardName from these copies, so they always
                // equal the incoming card number and receiver name.
                accountNo = cardNo;
                cardName = recvName;
                outBranchId1 = sendMap.getValue("inBbranchId");
            }
        }
        setContentView(R.layout.transfer_creditcard_confirm1);
        mContext = this;
        // 创建title
        super.useDefaultTitle("向信用卡转账", false, true);
        // 验证码布局
        codeLayout = (LinearLayout) findViewById(com.symetor.common.R.id.code);
        checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        // The verification code field takes input through the secure keyboard.
        SecureKeyboard.attach(checkCodeEdit, null, null);
        checkCodeInfo = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        TextAlignHelper.applyTo(this);
        ViewUtil.linkViews(findViewById(R.id.bkp_vcode),
                checkCodeInfo);

        resendButton = (Button) findViewById(R.id.btn_resend_check_code);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清空验证码
                checkCodeEdit.setText("");
                // 开启倒计时
                if (maxTime != null && !"".equals(maxTime)) {
                    // The countdown starts one below maxTime, so with "60" the label begins at 59.
                    countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime) - 1);
                }
                // Clicks one to four send NP0008 and raise retryCount to 1..4. The fifth click,
                // with the count at 4, shows the logout dialog instead. Every click, including
                // that one, clears the code and restarts the countdown.
                if (retryCount > 3) {
                    // 重发次数超过3次
                    RequestHelper.showLogoutDialog(TransferCreditCardConfirm.this);
                } else {
                    // msgIndex is raised before the request, so the hint that smsCallback sets
                    // afterwards names the new code's number.
                    msgIndex++;
                    retryCount++;
                    requestSmsCode(msgIndex);
                }
            }
        });

        // 实例化东西
        nameView = (TextView) findViewById(R.id.tv_name);
        // The name label shows the outgoing account ("outAcc") with its middle digits masked.
        nameView.setText(AppHelper.maskMiddleDigits(payeeName));
        cardNoView = (TextView) findViewById(R.id.tv_cardno);
        // With flagZb "0" the card number is masked. With any other non-empty flagZb and a
        // non-empty inputflag, both inputflag values end with the grouped number shown. In every
        // other case the label stays unset.
        if (zbFlag != null && !"".equals(zbFlag)) {
            if ("0".equals(zbFlag)) {// 显示掩码卡号
                cardNoView.setText(AppHelper.maskMiddleDigits(cardNo));
            } else if (inputFlag != null && !"".equals(inputFlag)) {
                if ("false".equals(inputFlag)) {
                    // Puts a space after each four-digit run that is not at the end, so
                    // "6225123456789012" becomes "6225 1234 5678 9012".
                    String cardNos = cardNo.replaceAll("\\d{4}(?!$)", "$0 ");
                    cardNoView.setText(cardNos);
                } else {
                    cardNoView.setText(cardNo);
                    String cardNos = cardNo.replaceAll("\\d{4}(?!$)", "$0 ");
                    cardNoView.setText(cardNos);
                }
            }
        }
        amountView = (TextView) findViewById(R.id.tv_amount);
        // The amount is formatted by AppHelper and suffixed with 元.
        amountView.setText(AppHelper.formatMoney(amount) + "元");

        findViewById(R.id.btn_ok_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransferCreditCardSucc.class);
                Bundle extras = new Bundle();
                extras.putString("outAcc", payeeName);
                extras.putString("outAccType", outAccType);
                extras.putString("outBbranchId", outBranchId);
                extras.putString("amount", amount);
                extras.putString("inAcc", accountNo);
                extras.putString("inBbranchId", outBranchId1);
                extras.putString("flag", zbFlag);
                // Verification fields are sent only for flagZb "1", the only case in which
                // confirmCallback can show the code input. valCode is whatever the user typed,
                // trimmed.
                if (zbFlag != null && "1".equals(zbFlag)) {
                    extras.putString("valFlag", valFlag);
                    extras.putString("valCode", checkCodeEdit.getText().toString().trim());
                    extras.putString("flowNo", flowNo);
                }
                extras.putString("cardName", cardName);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }


    /***
     * 显示短信验证码针对请求msgIndex提示
     */
    private void showMsgIndexHint(int msgIndex) {
        String newMsgIndex = "";
        // Pads one-digit numbers to two digits: 7 gives "07", while 12 stays "12".
        if (msgIndex > 9) {
            newMsgIndex = newMsgIndex + msgIndex;
        } else
            newMsgIndex = newMsgIndex + "0" + msgIndex;

        checkCodeEdit.setHint("请输入序号为" + newMsgIndex + "的验证码");

    }

    private RequestInfo smsRequest = new RequestInfo();
    /**
     * Handles the NP0008 resend reply. Any "errCode" anywhere in the JSON text counts as failure
     * and goes to the default error handling. Otherwise a retValue of "0" in response[0].result
     * refreshes the hint with the current msgIndex. This handler never calls doAfter200.
     */
    private EbsBaseHandler smsCallback = new EbsBaseHandler(smsRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject)
                throws JSONException {

            // 返回错误
            boolean isError = jsonObject.toString().contains("errCode");
            if (isError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONObject respArrObj = ((JSONObject) jsonObject.getJSONArray("response").
                        get(0)).getJSONObject("result");
                String retValue = respArrObj.getString("retValue");
                if (retValue != null && "0".equals(retValue)) {
                    showMsgIndexHint(msgIndex);
                }

            }
        }
    };

    /**
     * Reuses the single smsRequest object and sends NP0008 with the branch code, the smsFlowNo
     * saved from the NR0001 reply and the index as a string, without a progress dialog.
     */
    private void requestSmsCode(int msgIndex) {
        smsRequest.handler = smsCallback;
        smsRequest.showDialog = false;
        smsRequest.parserClass = CommonOperation.class.getName();
        Map<String, Object> body = new HashMap<>();
        body.put("txCode", "NP0008");
        body.put("branchCode", ((CcbApplication) getApplication()).getBranchCode());
        body.put("smsFlowNo", smsFlowNo);
        body.put("msgIndex", msgIndex + "");
        smsRequest.body = body;
        RequestQueue.getInstance().submit(smsRequest);
    }

    RequestInfo confirmRequest = new RequestInfo();
    /**
     * Handles the NR0001 reply. The end flag decides whether doAfter200(isSuc) runs at the bottom.
     * It stays true except after the repeat-payment prompt, whose dialog buttons call doAfter200
     * themselves. A name mismatch returns early without calling doAfter200 at all.
     */
    private EbsBaseHandler confirmCallback = new EbsBaseHandler(confirmRequest) {

        @Override
        protected void handleRightJson(JSONObject jsonObject)
                throws JSONException {
            boolean end = true;
            // Success means the reply text contains no "errCode" anywhere, not just at the top
            // level.
            boolean isSuc = !jsonObject.toString().contains("errCode");
            if (!isSuc) {
                handleDefaultErr(jsonObject);
                end = true;
            } else {
                JSONObject respArrObj = ((JSONObject) jsonObject.getJSONArray("response").get(0)).getJSONObject("result");
                String checkFlag = respArrObj.getString("checkFlag");
                // 0 卡号和持卡人姓名不符
                if (zbFlag != null) {
                    // For flagZb "0", a checkFlag of "2" hides the code area; any other value
                    // leaves the layout as it was.
                    if ("0".equals(zbFlag)) {
                        if (checkFlag != null && "2".equals(checkFlag)) {
                            codeLayout.setVisibility(View.GONE);// 隐藏验证码布局
                            end = true;
                        }else {
                            end = true;
                        }
                    } else {
                        if (checkFlag != null) {
                            // checkFlag "0" means the card number and holder name do not match.
                            // The method shows a message and returns, so the code input is not
                            // shown and doAfter200 is not called.
                            if ("0".equals(checkFlag)) {
                                String anew = "";
                                RequestHelper.showMessageDialog(anew, "您输入的信用卡卡号和持卡人姓名不符，请返回并重新输入！");
                                return;
                            }else {
                                // 重复还款提示
                                String isRepeatPayTip = respArrObj.getString("isRepeatPayTip");
                                // isRepeatPayTip "1" shows repeatTip with a warning icon on the
                                // current activity. "取消" closes this page and reports failure;
                                // "继续" reports success and leaves the code input in place.
                                if ("1".equals(isRepeatPayTip)) {
                                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                                            true, null,
                                            CcbApplication.jsonResults().currentActivity.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                            respArrObj.getString("repeatTip"),
                                            "取消", new DialogUtil.DialogButtonListener() {
                                                @Override
                                                public void onDialogButtonClicked(Dialog dialog) {
                                                    dialog.dismiss();
                                                    TransferCreditCardConfirm.this.finish();
                                                    doAfter200(false);
                                                }
                                            }, "继续", new DialogUtil.DialogButtonListener() {
                                                @Override
                                                public void onDialogButtonClicked(Dialog dialog) {
                                                    dialog.dismiss();
                                                    doAfter200(true);
                                                }
                                            });
                                    end = false;
                                } else {
                                    end = true;
                                }
                            }
                            // Reached for every non-null checkFlag other than "0", whether or not
                            // the repeat prompt appeared.
                            codeLayout.setVisibility(View.VISIBLE);// 显示验证码布局
                            maxTime = respArrObj.getString("maxTime");
                            if (maxTime != null && !"".equals(maxTime)) {
                                // This countdown starts at the full maxTime, while the resend
                                // click starts one lower.
                                countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime));// 开启倒计时
                            }
                            // 显示短信验证码针对请求msgIndex提示
                            msgIndexStr = respArrObj.getString("msgIndex");
                            // SMS state is taken only when msgIndex is non-empty. smsFlowNo is
                            // kept both for resends and as flowNo for the success page, and the
                            // reply's valCode text is shown as the code info.
                            if (msgIndexStr != null && !msgIndexStr.equals("")) {
                                msgIndex = Integer.parseInt(msgIndexStr);
                                showMsgIndexHint(msgIndex);
                                smsFlowNo = respArrObj.getString("smsFlowNo");
                                // 验证码提示
                                checkCodeInfo.setText(respArrObj.getString("valCode"));
                                valFlag = respArrObj.getString("valFlag");
                                flowNo = respArrObj.getString("smsFlowNo");
                            }

                            // 验证码输入框
                            ButtonValidationBinder b = new ButtonValidationBinder();
                            Button okBtn = (Button) findViewById(R.id.btn_ok_confirm);
                            b.setButtonEnabled(okBtn, false);
                            b.bindEditText(checkCodeEdit, okBtn);
                        } else {
                            end = true;
                        }
                    }
                } else {
                    end = true;
                }
            }
            if (end) {
                // isSuc is the errCode check, so doAfter200 reports failure for an error reply and
                // success for every path that reaches this point.
                doAfter200(isSuc);
            }
        }
    };

    @Override
    public void onStartConn() {
        // Sends the NR0001 check with the card number, receiver name, outgoing account, flagZb,
        // amount and transFlag "1". The reply goes to confirmCallback.
        confirmRequest.parserClass = CommonOperation.class.getName();
        confirmRequest.handler = confirmCallback;
        Map<String, Object> body = new HashMap<>();
        body.put("txCode", "NR0001");
        body.put("inAcc", cardNo);
        body.put("recvName", recvName);
        body.put("outAcc", payeeName);
        body.put("flag", zbFlag);
        body.put("amount", amount);
        body.put("transFlag", "1");
        confirmRequest.body = body;
        RequestQueue.getInstance().submit(confirmRequest);
    }
}
