package com.symetor.creditcar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.creditcar.repayment_set.CreditCardRepaymentSetMainActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.thousand.ad.ImageLoader;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation step of an RMB credit card repayment: shows the masked accounts and amount, runs
 * the NR0001 check in onStartConn, and passes the confirmed fields and any verification data to
 * CreditCardRMBRepaymentSuccessActivity.
 */
public class CreditCardRMBRepaymentConfirmActivity extends CcbBaseAct {

    private String zbFlag;
    private ParceableMap params;
    private EditText checkCodeEdit;//短信验证码
    private TextView checkCodeInfo;//显示验证码信息
    private String smsFlowNo;//短信流水号
    private String valFlag;//验证标志
    private String recvAccNo;//收款人账号
    private String recvName;//收款人姓名
    private TextView outAccView;
    private TextView amountView;
    private TextView recvView;
    private String outAcc;//账号
    private String amount;//交易金额信息
    /** 重新获取验证码的次数 */
    private int attemptCount = 0;
    private String cardName;//收款人姓名；
    private LinearLayout codeLayout = null;//验证码layout
    private ButtonValidationBinder inputHelper;
    private PrefsEditor verifyEditor;
    private PrefsReader verifyStore;
    private LinearLayout radioLayout;
    private RadioGroup radioGroup;
    private String safeType;
    private Button confirmButton;//确定按钮
    private Button resendButton;//重新获取按钮
    private String maxTime;
    private String msgIndexText;
    private String outAccType;
    private String outBbranchId;
    private String inAcc;
    private String inBbranchId;
    private String flowNo;
    private BitmapDrawable bgDrawable = null;
    private String inputFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentData = getIntent();
        Bundle bundle = intentData.getBundleExtra("extra");
        if (bundle != null) {
            params = bundle.getParcelable("data_to_send");
            if (params != null) {
                zbFlag = params.getValue("flagZb");
                if (zbFlag != null && "1".equals(zbFlag)) {
                    inputFlag = params.getValue("inputflag");
                }
                recvAccNo = params.getValue("recvAccNo");
                recvName = params.getValue("recvName");
                outAcc = params.getValue("outAcc");
                amount = params.getValue("amount");
                outAccType = params.getValue("outAccType");
                outBbranchId = params.getValue("outBbranchId");
                inAcc = recvAccNo;
                cardName = recvName;
                inBbranchId = params.getValue("inBbranchId");
            }
        }

        bgDrawable = ImageLoader.getLastDrawable();
        // The advert layout is used only when the config switch is 1 and a drawable is available.
        // Otherwise the plain layout is used, and it has no buy_fund_advert view.
        if (ConfigManager.getInstance().getInt("whitelist_qianrenqianmian") == 1 && bgDrawable != null) {
            setContentView(R.layout.credit_card_repayment_confirm_rmb_advert);
            ImageView image = (ImageView) findViewById(R.id.buy_fund_advert);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundDrawable(bgDrawable);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, CreditCardRepaymentSetMainActivity.class);
                    it.putExtra("isFromAdv", true);
                    startActivity(it);
                }
            });
        } else {
            setContentView(R.layout.credit_card_repayment_confirm_rmb);
        }

        mContext = this;
        super.useDefaultTitle("人民币还款", false, true);
        codeLayout = (LinearLayout) findViewById(com.symetor.common.R.id.code);
        checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        SecureKeyboard.attach(checkCodeEdit,null,null)    ;
        checkCodeInfo = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        TextAlignHelper.init(this, true);
        ViewUtil.bind(findViewById(R.id.rl_resend_check), checkCodeInfo);
        // 重新获取验证码
        resendButton = (Button) findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCodeEdit.setText("");
                if(maxTime != null && !"".equals(maxTime)) {
                    // Restarts the resend countdown at maxTime-1. With maxTime "60", the button
                    // shows 59 down to 0 and is clickable again after about 60 seconds. A
                    // non-numeric maxTime throws NumberFormatException.
                    countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime)-1);
                }
                // attemptCount is checked before it is incremented, so four resends go through and
                // the fifth click shows the logout dialog instead of a request.
                if (attemptCount > 3) {
                    RequestHelper.showLogoutDialog(CreditCardRMBRepaymentConfirmActivity.this);
                } else {
                    // The server expects a new message index on each resend. The hint shows the
                    // index that matches the SMS the user should read.
                    msgIndex++;
                    attemptCount++;
                    requestSmsCode(msgIndex);
                }
            }
        });
        outAccView = (TextView) findViewById(R.id.tv_credit_no);
        outAccView.setText(AppHelper.maskMiddleDigits(outAcc));
        recvView = (TextView) findViewById(R.id.tv_recvAccNo);
        // For zbFlag "1", the receiving account is shown unmasked, and only when inputflag is
        // present. Both inputflag branches show the same text.
        if(zbFlag != null && !"".equals(zbFlag)) {
            if("0".equals(zbFlag)) {
                recvView.setText(AppHelper.maskMiddleDigits(recvAccNo));
            } else if(inputFlag != null && !"".equals(inputFlag)) {
                if("false".equals(inputFlag)) {
                    recvView.setText(recvAccNo);
                } else {
                    recvView.setText(recvAccNo);
                }
            }
        }
        amountView = (TextView) findViewById(R.id.tv_amount);
        amountView.setText(AppHelper.formatMoney(amount) + "元");
        verifyStore = new PrefsReader(this, "transfer_verify", Context.MODE_PRIVATE);
        confirmButton = (Button)findViewById(R.id.rmb_fund_account_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到回显页面
                Intent it = new Intent(mContext,CreditCardRMBRepaymentSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("outAcc",outAcc);
                bundle.putString("outAccType",outAccType);
                bundle.putString("outBbranchId",outBbranchId);
                bundle.putString("amount",amount);
                bundle.putString("inAcc",inAcc);
                bundle.putString("inBbranchId",inBbranchId);
                bundle.putString("flag",zbFlag);
                if(zbFlag != null && "1".equals(zbFlag)) {
                    bundle.putString("valFlag",valFlag);
                    // The code is trimmed, so spaces the user types around it are not sent.
                    bundle.putString("valCode",checkCodeEdit.getText().toString().trim());
                    bundle.putString("flowNo",flowNo);
                    // The chosen verification method is saved to the "transfer_verify" prefs only
                    // on confirm in the zbFlag "1" flow, and later MYD responses read it back.
                    verifyEditor = verifyStore.openEditor();
                    verifyEditor.putString("safeType", safeType);
                    verifyEditor.commit();
                    bundle.putString("safeType",safeType);
                }
                bundle.putString("cardName",cardName);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        inputHelper = new ButtonValidationBinder();
        radioLayout = (LinearLayout) findViewById(R.id.rl_ccb_safe_type);
        radioGroup = (RadioGroup) findViewById(R.id.rg_verify);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb_ads == checkedId) {
                    safeType = "ADS";
                    useAdsVerify();
                } else {//短信
                    safeType = "SMS";
                    useSmsVerify();
                }
            }
        });
    }

    /**
     * Counts seconds through msg.what: 0 or above means the button is locked and shows the
     * remaining time, and a negative value unlocks it.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            int second = msg.what;
            if(second >= 0) {
                resendButton.setClickable(false);
                // Each message posts the next second one second later, so one send starts a
                // self-sustaining chain that ends after the -1 message is handled. A resend while
                // a chain is running adds a second chain, so the countdown steps faster.
                countdownHandler.sendEmptyMessageDelayed(second - 1, 1000);
                resendButton.setText("重新获取(" + second + ")");
                resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        };
    };

    @Override
    protected void onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 获取短信验证码
    private RequestInfo smsRequest = new RequestInfo();
    int msgIndex;

    /**
     * 获取短信验证码
     * @param msgIndex 序号
     */
    private void requestSmsCode(int msgIndex) {
        smsRequest.handler = smsCallback;
        smsRequest.showDialog = false;
        smsRequest.parserClass = CommonOperation.class.getName();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "NP0008");
        map.put("branchCode", ((CcbApplication)getApplication()).getBranchCode());
        map.put("smsFlowNo", smsFlowNo);
        map.put("msgIndex",msgIndex+"");
        smsRequest.body = map;
        RequestQueue.getInstance().submit((Object) smsRequest);
    }

    private EbsBaseHandler smsCallback = new EbsBaseHandler(smsRequest) {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // Any response whose text contains "errCode" is treated as a failure, wherever the key
            // appears.
            if (json.toString().contains("errCode")) {
                handleDefaultErr(json);
            } else {
                JSONArray array = json.getJSONArray("response");
                JSONObject response = (JSONObject) array.get(0);
                JSONObject result = response.getJSONObject("result");
                String retValue = result.getString("retValue");
                if (retValue != null && "0".equals(retValue)) {
                    // Uses the msgIndex field, which the resend click incremented before the
                    // request was sent, so the hint matches the requested index.
                    showVerifyHint(msgIndex);
                }
            }
        };
    };

    /**
     * 显示验证码提示信息
     * @param msgIndex 序号
     */
    private void showVerifyHint(int msgIndex) {
        // Pads to two digits, so 7 becomes "07" and 12 stays "12". An index of 100 or more is
        // shown unpadded.
        String index = (msgIndex > 9 ? "" : "0") + msgIndex;
        checkCodeEdit.setHint("请输入序号为" + index + "的验证码");
    }

    RequestInfo checkRequest = new RequestInfo();

    @Override
    public void onStartConn() {
        checkRequest.parserClass = CommonOperation.class.getName();
        checkRequest.handler = checkCallback;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "NR0001");
        map.put("recvAccNo",recvAccNo);
        map.put("recvName",recvName);
        map.put("outAcc",outAcc);
        map.put("flag",zbFlag);
        map.put("amount",amount);
        checkRequest.body = map;
        RequestQueue.getInstance().submit((Object) checkRequest);
    }

    private EbsBaseHandler checkCallback = new EbsBaseHandler(checkRequest) {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // Only the errCode branch sets isError, so the later doAfter200(!isError) call always
            // passes true.
            boolean isError = false;
            if (json.toString().contains("errCode")) {
                isError = true;
                handleDefaultErr(json);
                doAfter200(!isError);
            } else {
                JSONArray array = json.getJSONArray("response");
                JSONObject response = (JSONObject) array.get(0);
                JSONObject result = response.getJSONObject("result");
                String checkFlag = result.getString("checkFlag");
                if(zbFlag != null) {
                    if("0".equals(zbFlag)) {
                        // In the zbFlag "0" case, checkFlag "2" hides the SMS code input. No
                        // verification fields are sent from this flow in that case.
                        if(checkFlag != null && "2".equals(checkFlag)) {
                            codeLayout.setVisibility(View.GONE);
                        }
                    } else if(checkFlag != null) {
                        // checkFlag "0" means the card number and holder name do not match. The
                        // early return leaves doAfter200 uncalled for this response.
                        if("0".equals(checkFlag)) {
                            RequestHelper.showMessageDialog("",
                                    "您输入的信用卡卡号和持卡人姓名不符，请返回并重新输入！");
                            return;
                        } else {
                            codeLayout.setVisibility(View.VISIBLE);
                            maxTime = result.getString("maxTime");
                            if(maxTime != null && !"".equals(maxTime)) {
                                // The first countdown starts at maxTime seconds; the resend button
                                // stays disabled until the handler reaches -1.
                                countdownHandler.sendEmptyMessage(Integer.parseInt(maxTime));
                            }
                            msgIndexText = result.getString("msgIndex");
                            if(msgIndexText != null && !msgIndexText.equals("")) {
                                msgIndex = Integer.parseInt(msgIndexText);
                                showVerifyHint(msgIndex);
                                smsFlowNo = result.getString("smsFlowNo");
                                checkCodeInfo.setText(result.getString("valCode"));
                                valFlag = result.getString("valFlag");
                                // flowNo and smsFlowNo both come from the same smsFlowNo field.
                                // flowNo goes to the success screen, and smsFlowNo is used in
                                // resend requests.
                                flowNo = result.getString("smsFlowNo");
                            }
                        }
                        // Binds the confirm button to the code input, so it stays disabled until a
                        // code is entered. useAdsVerify later undoes this binding.
                        inputHelper.setButtonEnabled(confirmButton,false);
                        inputHelper.bindEditText(checkCodeEdit, confirmButton);
                        safeType = result.getString("safeType");
                        // "MYD" lets the user choose the method. The last choice saved at confirm
                        // time is restored, and "ADS" is the default.
                        if ("MYD".equals(safeType)) {
                            radioLayout.setVisibility(View.VISIBLE);
                            safeType = verifyStore.getString("safeType", "ADS");
                        }
                        if ("ADS".equals(safeType)) {
                            // The radio group is checked only when it is visible, meaning in the
                            // MYD case. Calling check also fires the change listener, which calls
                            // useAdsVerify or useSmsVerify a second time with the same result.
                            if(radioLayout.getVisibility() == View.VISIBLE) {
                                radioGroup.check(R.id.rb_ads);
                            }
                            useAdsVerify();
                        } else if ("SMS".equals(safeType)) {
                            if(radioLayout.getVisibility() == View.VISIBLE) {
                                radioGroup.check(R.id.rb_sms);
                            }
                            useSmsVerify();
                        }
                    }
                    // When the server flags a possible repeat payment, the user must choose
                    // Cancel, which passes false to doAfter200, or Continue, which passes true.
                    String isRepeatPayTip = result.getString("isRepeatPayTip");
                    if ("1".equals(isRepeatPayTip)) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, "", getResources()
                                .getDrawable(com.symetor.android.mif.R.drawable.warning), result.getString("repeatTip"), "取消",
                                new DialogUtil.DialogButtonListener() {

                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        doAfter200(false);
                                    }
                                }, "继续", new DialogUtil.DialogButtonListener() {
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        doAfter200(true);
                                    }
                                });
                    } else {
                        doAfter200(!isError);
                    }
                }
            }
        };
    };

    /**
     * Device or token verification needs no SMS code, so the confirm button is enabled directly
     * and the code input is hidden.
     */
    private void useAdsVerify() {
        inputHelper.unbindEditText(checkCodeEdit, confirmButton);
        inputHelper.setButtonEnabled(confirmButton,true);
        findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
    }

    /**
     * SMS verification disables the confirm button until the code input has content.
     */
    private void useSmsVerify() {
        inputHelper.setButtonEnabled(confirmButton,false);
        inputHelper.bindEditText(checkCodeEdit, confirmButton);
        findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
    }

}
