/*
 * Drives the confirmation step of an ordinary bank transfer. A pre-processing request (NT0504) is
 * built from the transfer map passed in the launching intent, and its reply fills the summary
 * views, chooses the verification mode and starts the resend countdown. After that reply, the user
 * can ask for a new SMS code (NP0008), open a notice (NP0017) or submit the transfer (NT0505),
 * which opens the success screen. The reply handlers read fields that initViews assigns, so
 * initViews must run before any reply arrives. confirmData stays null until the pre-processing
 * reply succeeds, and the resend and confirm buttons do nothing until then.
 */
package com.symetor.transfer.ordinary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is for Ordinary Confirm Transfer
 *
 */
public class TransferOrdinaryConfirmActivity extends CcbBaseAct {
    /**
     * public constructor
     */
    public TransferOrdinaryConfirmActivity() {
        super();
    }

    /**
     * check code input
     */
    private EditText checkCodeInput = null;
    private HashMap<String, String> transferData;
    private EbsBaseHandler prepareVerifyCallback = null;
    private EbsBaseHandler resendCallback = null;
    private EbsBaseHandler confirmCallback = null;
    private EbsBaseHandler tipCallback = null;
    private int msgIndex = 0;
    private int resendCount = 0;
    private HashMap<String, String> confirmData;//用来保存NT0504返回的相关值
    private Button resendButton;
    private boolean activeSuccess = false;
    private int maxTime;
    private ButtonValidationBinder viewStateManager;
    private Button confirmButton;
    private PrefsReader verifyStore;
    private PrefsEditor verifyEditor;
    private String safeType;
    private LinearLayout safeTypeLayout;
    private RadioGroup safeTypeGroup;

    /**
     * Package-level entry to the private closeWithResult, so that listener classes built with this
     * activity can close it and pass back the activeSuccess flag.
     */
    static void closeWithResult(TransferOrdinaryConfirmActivity activity) {
        activity.closeWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_ordinary_confirm);

        // The launcher must supply a bundle named "extra" that holds a serializable String map
        // under "intentdata". Without it, this line throws before any view is set up.
        Bundle bundle = this.getIntent().getBundleExtra("extra");
        transferData = (HashMap<String, String>) bundle.getSerializable("intentdata");
        // Defaults to false when the extra is absent. The value is only passed on to finish when
        // the page closes.
        activeSuccess = this.getIntent().getBooleanExtra("active_success", false);

        setupTitle();
        initViews();
        RequestHelper.addPendingTag(this.getId());
    }

    private void setupTitle() {
        String title = RequestHelper.getString2(R.string.transfer_ordinary_confirm_title);
        this.useDefaultTitle(title, false, true);
    }

    @Override
    public void onStartConn() {
        // Builds the NT0504 pre-processing request from the intent's transfer map. The remark
        // stored under "fuyan" is sent as rmtPstcrpt, and sLShowTip is always "2". The reply goes
        // to prepareVerifyCallback, which is the handler created in initViews.
        HashMap<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("txCode", "NT0504");
        reqMap.put("accNo", transferData.get("accNo"));
        reqMap.put("accType", transferData.get("accType"));
        reqMap.put("inAccNo", transferData.get("inAccNo"));
        reqMap.put("inAccName", transferData.get("inAccName"));
        reqMap.put("accBranchCode", transferData.get("accBranchCode"));
        reqMap.put("amount", transferData.get("amount"));
        reqMap.put("sLShowTip", "2");
        reqMap.put("areaCode", transferData.get("areaCode"));
        reqMap.put("bankCode", transferData.get("bankCode"));
        reqMap.put("rmtPstcrpt",transferData.get("fuyan"));

        RequestHelper.sendRequest(this, prepareVerifyCallback, reqMap);
    }

    /**
     * Creates the four reply handlers, wires the buttons and reads the optional tip text. The
     * confirm button starts disabled, and the safe-type views are looked up last. This works
     * because the handlers only read safeTypeLayout, safeTypeGroup and verifyStore after a network
     * reply, by which time this method has returned.
     */
    private void initViews() {
        // 验证码输入框
        checkCodeInput = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        // 前处理结果处理
        prepareVerifyCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null) {
                    return;
                }
                // Each handler expects the same reply shape: a "response" array whose first
                // element has a "status" string and a "result" object. Only status "01" counts as
                // success, and any other status shows the result through the shared error dialog.
                JSONObject response = json.getJSONArray("response").getJSONObject(0);
                JSONObject content = response.getJSONObject("result");
                String status = response.getString("status");
                if ("01".equals(status)) {
                    // Creating confirmData here is what unlocks the resend and confirm buttons,
                    // because both return early while it is null. The map keeps the server values
                    // that NT0505 later sends back, such as smsFlowNo, stored as flowNo.
                    confirmData = new HashMap<String, String>();
                    confirmData.put("fee", content.getString("fee"));
                    confirmData.put("flowNo", content.getString("smsFlowNo"));
                    confirmData.put("valFlag", content.getString("valFlag"));
                    confirmData.put("cardNum", content.getString("cardNum"));
                    confirmData.put("curFlag", content.getString("curFlag"));
                    confirmData.put("accCash", content.getString("accCash"));
                    confirmData.put("reserveSign", content.getString("reserveSign"));
                    confirmData.put("isRepeatPayTip", content.getString("isRepeatPayTip"));
                    confirmData.put("repeatTip", content.getString("repeatTip"));
                    confirmData.put("smsTitle", content.getString("smsTitle"));
                    // Unlike the other fields, a missing msgindex does not throw here. It is
                    // stored as "0".
                    confirmData.put("msgindex", content.optString("msgindex", "0"));
                    confirmData.put("rmtPstcrpt", content.getString("rmtPstcrpt"));
                    if(!"".equals(content.optInt("msgindex"))){
                    	msgIndex = content.optInt("msgindex");
                    }
                    confirmData.put("maxTime", content.getString("maxTime"));
                    try {
                        // maxTime is the length of the resend countdown in seconds. A value that
                        // cannot be parsed, such as "abc", falls back to 60.
                        maxTime = Integer.parseInt(content.getString("maxTime"));
                    } catch (NumberFormatException nfe) {
                        Logger.error("---------转换出错--------");
                        maxTime = 60;
                    }

                    confirmData.put("resentcount", content.getString("resentcount"));

                    // title back button
                    findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(
                            new TitleBackClickListener(TransferOrdinaryConfirmActivity.this));
                    // fill all the basic info
                    ((TextView) findViewById(R.id.transfer_ordinary_confirm_debit_acct))
                            .setText(AppHelper.maskMiddleDigits(transferData.get("accNo")));

                    TextView tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_credit_acct);
                    tv.setText(transferData.get("inAccNo"));

                    tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_trans_acct_name);
                    tv.setText((CharSequence) transferData.get("inAccName"));

                    tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_bank);
                    tv.setText(transferData.get("bankName"));

                    tv = (TextView) findViewById(R.id.bank_point);
                    tv.setText(content.getString("pointName"));

                    tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_amount);
                    // The amount comes from the intent map rather than the reply, and is shown
                    // formatted with a yuan suffix. The currency label is always RMB.
                    tv.setText(AppHelper.formatMoney(transferData.get("amount")) + "元");

                    tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_currency);
                    tv.setText("人民币");

                    tv = (TextView) findViewById(R.id.transfer_ordinary_confirm_fee);
                    tv.setText(content.getString("fee") + "元");

                    // 附言
                    TextView mFuyan = (TextView) findViewById(R.id.fuyan);
                    View mfuyanTitle = findViewById(R.id.fuyanTitle);
                    View mfuyanLine = findViewById(R.id.line_small4);
                    String mfuyanText = content.getString("rmtPstcrpt");

                    // When the reply has no remark, the remark title and its divider are hidden.
                    // The remark text view itself keeps its layout content.
                    if (AppHelper.isNullOrEmpty(mfuyanText)) {
                        mfuyanTitle.setVisibility(View.GONE);
                        mfuyanLine.setVisibility(View.GONE);
                    } else {
                        mFuyan.setText(mfuyanText);
                    }

                    // safe type
                    safeType = content.getString("safeType");
                    // "MYD" means the user may choose the mode. The chooser is shown, and safeType
                    // is replaced by the last mode saved when a transfer was confirmed, or "ADS"
                    // if none was saved. The radio button is only checked when the chooser is
                    // visible.
                    if ("MYD".equals(safeType)) {
                        safeTypeLayout.setVisibility(View.VISIBLE);
                        safeType = verifyStore.getString("safeType", "ADS");
                    }

                    // ADS mode enables confirm without a code and hides the code area, while SMS
                    // mode disables confirm and shows the code area. Any other safeType applies
                    // neither mode, so confirm stays in the disabled, bound state set up in
                    // initViews.
                    if ("ADS".equals(safeType)) {
                        if (safeTypeLayout.getVisibility() == View.VISIBLE) {
                            safeTypeGroup.check(R.id.safe_ads_mode_tag);
                        }
                        showSafeAdsMode();
                    } else if ("SMS".equals(safeType)) {
                        if (safeTypeLayout.getVisibility() == View.VISIBLE) {
                            safeTypeGroup.check(R.id.safe_sms_mode_tag);
                        }
                        showSmsMode();
                    }

                    // 验证码输入框键盘
                    SecureKeyboard.attach(checkCodeInput, null, null);
                    // 验证码输入框hint
                    checkCodeInput.setHint("请输入序号为" + confirmData.get("msgindex") + "的验证码");
                    tv = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
                    tv.setText(content.getString("smsTitle"));
                    // isRepeatPayTip "1" shows the server's repeat-payment warning with cancel and
                    // continue listeners. Otherwise doAfter200(true) is called straight away. In
                    // both cases the countdown below starts.
                    final String tip = content.getString("isRepeatPayTip");// 是否重复支付提示
                    if ("1".equals(tip)) {// 提示
                        DialogUtil.showConfirmDialog(
                                CcbApplication.getInstance().context,
                                true,
                                null,
                                CcbApplication.getInstance().context.getResources().getDrawable(
                                        com.symetor.android.mif.R.drawable.warning),
                                content.getString("repeatTip"), "取消",
                                new RepeatPayCancelListener(TransferOrdinaryConfirmActivity.this), "继续",
                                new RepeatPayContinueListener(TransferOrdinaryConfirmActivity.this));
                    } else {
                        doAfter200(true);
                    }

                    // The message code is used as the number of seconds left. Starting from
                    // maxTime, the button shows maxTime down to 0, one second apart, and becomes
                    // clickable again one second after showing 0.
                    countdownHandler.sendEmptyMessage(maxTime);
                } else {
                    // On failure, doAfter200(false) is called and the summary is not filled.
                    // confirmData stays null, so the resend and confirm buttons stay inert.
                    doAfter200(false);
                    RequestHelper.showErrorDialog(content);
                }
            }
        };
        resendCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null) {
                    return;
                }
                JSONObject response = json.getJSONArray("response").getJSONObject(0);
                JSONObject content = response.getJSONObject("result");
                String status = response.getString("status");
                if ("01".equals(status)) {
                    // retValue "0" means the new SMS was sent. The hint then shows msgIndex, which
                    // the click already incremented, left-padded to two digits: 3 becomes "03",
                    // while 10 stays "10". Other values are only logged and the hint is kept.
                    String retValue = content.getString("retValue");
                    if ("0".equals(retValue)) {
                        String tempMsgIndex = "" + msgIndex;
                        if (msgIndex <= 9) {
                            tempMsgIndex = "0" + msgIndex;
                        }
                        checkCodeInput.setHint("请输入序号为" + tempMsgIndex + "的验证码");
                    } else {
                        Logger.debug("------------>>>短信发送失败");
                    }
                } else {
                    RequestHelper.showErrorDialog(content);
                }
            }
        };
        confirmCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null) {
                    return;
                }
                JSONObject response = json.getJSONArray("response").getJSONObject(0);
                JSONObject content = response.getJSONObject("result");
                String status = response.getString("status");
                if ("01".equals(status)) {

                    // On success the next screen gets the post-transfer balance and the original
                    // transfer map. This activity is not finished here.
                    Intent intent = new Intent(TransferOrdinaryConfirmActivity.this,
                            TransferOrdinarySuccessActivity.class);
                    intent.putExtra("outAccAfterBalance", content.getString("outAccAfterBalance"));
                    intent.putExtra("intentdata", transferData);
                    startActivity(intent);
                } else {
                    RequestHelper.showErrorDialog(content);
                }
            }
        };
        tipCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null) {
                    return;
                }
                JSONObject response = json.getJSONArray("response").getJSONObject(0);
                JSONObject content = response.getJSONObject("result");
                String status = response.getString("status");
                if ("01".equals(status)) {
                    // Shows the NP0017 notice text in a single-button dialog whose listener is
                    // given this activity.
                    DialogUtil.showConfirmDialog(CcbApplication.getInstance().context, false,
                            RequestHelper.getString2(R.string.dzh_con_card_confirm), null,
                            content.getString("content"), null, null, "确定",
                            new NoticeDismissListener(TransferOrdinaryConfirmActivity.this));
                } else {
                    RequestHelper.showErrorDialog(content);
                }
            }
        };

        resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
        resendButton.setText("点击获取");
        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                if (confirmData == null) {
                    return;
                }
                // Clears any typed code and restarts the countdown one second shorter than the
                // first one. With maxTime 60, the display starts at 59. This happens before the
                // resend limit is checked.
                checkCodeInput.setText(null);
                // 开启倒计时
                countdownHandler.sendEmptyMessage(maxTime - 1);
                // Only three resends are allowed. The fourth click shows the logout dialog instead
                // of sending a request.
                if (resendCount >= 3) {
                    RequestHelper.showLogoutDialog(TransferOrdinaryConfirmActivity.this);
                } else {
                    HashMap<String, String> reqMap = new HashMap<String, String>();
                    reqMap.put("txCode", "NP0008");
                    reqMap.put("userId", CcbApplication.getInstance().getLoginUserId());
                    reqMap.put("smsFlowNo", confirmData.get("flowNo"));
                    reqMap.put("branchCode", transferData.get("accBranchCode"));
                    // msgIndex and resendCount are raised before the request is sent, so the
                    // request and the later hint both use the new index. They stay raised if
                    // sending fails.
                    msgIndex++;
                    resendCount++;
                    reqMap.put("msgIndex", msgIndex + "");
                    reqMap.put("num", "1");
                    reqMap.put("timeStr", RequestHelper.getCurrentDate());// 时间戳
                    RequestHelper.sendRequest(TransferOrdinaryConfirmActivity.this, resendCallback,
                            reqMap, false);
                }
            }
        });

        findViewById(R.id.transfer_ordinary_confirm_tip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> reqMap = new HashMap<String, String>();
                        reqMap.put("txCode", "NP0017");
                        RequestHelper.sendRequest(TransferOrdinaryConfirmActivity.this, tipCallback,
                                reqMap);
                    }
                });

        // Private preference file that remembers the last verification mode used. It is read when
        // the pre-processing reply says "MYD" and written on confirm.
        verifyStore = new PrefsReader(this,"transfer_verify",Context.MODE_PRIVATE);

        // 确认按钮
        confirmButton = (Button) findViewById(R.id.cm_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmData == null) {
                    return;
                }
                // The chosen mode is saved before the request is sent, so it is remembered even if
                // the transfer then fails.
                verifyEditor = verifyStore.openEditor();
                verifyEditor.putString("safeType",safeType);
                verifyEditor.commit();

                // NT0505 combines values the user started with (from transferData), values from
                // the pre-processing reply (from confirmData) and the typed code. In ADS mode the
                // code is sent as whatever the field holds, possibly empty.
                HashMap<String, String> reqMap = new HashMap<String, String>();
                reqMap.put("txCode", "NT0505");
                reqMap.put("accNo", transferData.get("accNo"));
                reqMap.put("cardNum", confirmData.get("cardNum"));
                reqMap.put("curFlag", confirmData.get("curFlag"));
                reqMap.put("accCash", confirmData.get("accCash"));
                reqMap.put("inAccNo", transferData.get("inAccNo"));
                reqMap.put("inAccName", transferData.get("inAccName"));
                reqMap.put("netCode", transferData.get("netCode"));
                reqMap.put("areaCode", transferData.get("areaCode"));
                reqMap.put("netName", transferData.get("bankName"));
                reqMap.put("amount", transferData.get("amount"));
                reqMap.put("reserveSign", confirmData.get("reserveSign"));
                reqMap.put("fee", confirmData.get("fee"));
                reqMap.put("valCode", checkCodeInput.getText().toString());
                reqMap.put("smsFlowNo", confirmData.get("flowNo"));
                reqMap.put("valFlag", confirmData.get("valFlag"));
                reqMap.put("accBranchCode", transferData.get("accBranchCode"));
                reqMap.put("rmtPstcrpt", confirmData.get("rmtPstcrpt"));
                reqMap.put("safeType", safeType);
                RequestHelper.sendRequest(TransferOrdinaryConfirmActivity.this, confirmCallback,
                        reqMap);
            }
        });
        // textView 对齐
        TextAlignHelper.apply(this,true);

        // 验证码组件
        viewStateManager = new ButtonValidationBinder();
        // Initial state before the reply arrives: confirm is disabled and bound to the code input,
        // the same state as SMS mode.
        viewStateManager.setButtonEnabled(confirmButton, false);
        viewStateManager.bindEditText(checkCodeInput, confirmButton);

        try {
            // Optional page tip from a common parameter that holds JSON. A missing or empty
            // parameter, or an empty confirm_page string, leaves the layout's text. Malformed JSON
            // is only logged.
            String json = CommonParam.getParamValue("ordinary_bank_transfer_tips");
            if (null != json && !"".equals(json)){
                JSONObject jsonObject = new JSONObject(json);
                String tips = jsonObject.getJSONObject("ordinary_transfer_tips").getString("confirm_page");
                if (!"".equals(tips)){
                    TextView tv = (TextView) findViewById(R.id.ordinary_transfer_confirm_tips_label);
                    tv.setText(tips);
                }
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        safeTypeLayout = (LinearLayout) findViewById(R.id.safe_mode_area);
        safeTypeGroup = (RadioGroup) findViewById(R.id.safe_mode_group);
        // Changing the radio choice switches the mode on the spot. Any id other than the ADS
        // button counts as SMS. The choice is only saved to preferences on confirm.
        safeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.safe_ads_mode_tag == checkedId) {
                    safeType = "ADS";
                    showSafeAdsMode();
                } else {
                    safeType = "SMS";
                    showSmsMode();
                }
            }
        });
    }

    // 倒计时的字样
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int countdownNum = msg.what;

            // Zero and positive counts lock the button and show the number. The first negative
            // count ends the chain by making the button clickable and restoring its normal text
            // and background.
            if (countdownNum >= 0) {

                resendButton.setClickable(false);
                resendButton.setText("重新获取" + "(" + countdownNum + ")");
                resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(countdownNum - 1, 1000);

            } else {

                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    /**
     * press the physical back button
     */
    @Override
    public boolean handleBack(String pageId, int keyCode, KeyEvent event) {
        // Both the hardware back key and the title back button close through
        // finish(activeSuccess).
        closeWithResult();
        return false;
    }

    private void closeWithResult(){
        finish(activeSuccess);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown messages so the ticker stops and does not touch
        // resendButton after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showSafeAdsMode(){
        // Unbinding must come before enabling. Otherwise the binder would keep the button tied to
        // the code input, which ADS mode does not use.
        viewStateManager.unbindEditText(checkCodeInput, confirmButton);
        viewStateManager.setButtonEnabled(confirmButton,true);
        findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
    }

    private void showSmsMode(){
        // Disables the button before binding it again, so that it starts disabled and its state
        // follows the code input from here on.
        viewStateManager.setButtonEnabled(confirmButton,false);
        viewStateManager.bindEditText(checkCodeInput, confirmButton);
        findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
    }
}
