/*
 * Binds a phone number to this device through an SMS code. A click on the SMS button sends a code
 * request through AAMenu.sendSmsCode. On success, SmsCodeSentHandler records the number as
 * cardPhone, raises sendCount and posts the countdown. Confirm checks sendCount and cardPhone,
 * then sends PAA020 through RequestHelper to BindPhoneHandler. That handler saves the token and
 * queries the user's details for BoundUserInfoHandler, which fills cardName and bindPhone and
 * calls handleResult to show the result dialog. The text watcher clears sendCount whenever the
 * typed number moves away from cardPhone. The static accessors give those package classes access
 * to the private fields.
 */
package com.symetor.aapay;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AABindPhoneDialogActivity extends CcbBaseAct implements View.OnClickListener {
    private EditText codeEdit;
    private ConfirmDialog2 dialog;
    private EditText phoneEdit;
    private ImageView closeImage;
    private TextView countdownText;
    private SmsButton smsButton;
    private Button confirmButton;

    private String cardNo;
    private String cardPhone;
    private String cardName;
    /**
     * Set by bindPhone only after both of its checks pass; submitBind reads this field, not a
     * parameter, when it builds sec_code.
     */
    private String smsCode = "";
    private String sessionId = "";
    private String oldPhone = "";
    /**
     * Filled from the MOBILE field of the user-info reply and shown masked in the result dialog;
     * unrelated to the bindPhone method of the same name.
     */
    private String bindPhone;
    private int retryCount = 0;
    private int bindState;
    /**
     * Created in onCreate, before any click can reach requestSmsCode.
     */
    private AAMenu keyPadState;
    private AaPayInfo aaPayState = new AaPayInfo();
    /**
     * Successful SMS sends for the current cardPhone; zero means no usable code exists, and
     * bindPhone refuses to proceed.
     */
    private int sendCount = 0;

    static {
        ELibrary.getLibrary().i1("MTk=");
    }

    /**
     * The static accessors let the handler and runnable classes in this package read and write
     * private state; each setter returns the value it stored.
     */
    static int setRetryCount(AABindPhoneDialogActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return retryCount;
    }

    static EditText phoneEditOf(AABindPhoneDialogActivity activity) {
        return activity.phoneEdit;
    }

    static String setCardNo(AABindPhoneDialogActivity activity, String cardNo) {
        activity.cardNo = cardNo;
        return cardNo;
    }

    static void handleResult(AABindPhoneDialogActivity activity, JSONObject json) {
        activity.handleResult(json);
    }

    static int setBindState(AABindPhoneDialogActivity activity, int bindState) {
        activity.bindState = bindState;
        return bindState;
    }

    static Button confirmButtonOf(AABindPhoneDialogActivity activity) {
        return activity.confirmButton;
    }

    static String setCardPhone(AABindPhoneDialogActivity activity, String cardPhone) {
        activity.cardPhone = cardPhone;
        return cardPhone;
    }

    static int setSendCount(AABindPhoneDialogActivity activity, int sendCount) {
        activity.sendCount = sendCount;
        return sendCount;
    }

    static String cardPhoneOf(AABindPhoneDialogActivity activity) {
        return activity.cardPhone;
    }

    static String setCardName(AABindPhoneDialogActivity activity, String cardName) {
        activity.cardName = cardName;
        return cardName;
    }

    static TextView countdownTextOf(AABindPhoneDialogActivity activity) {
        return activity.countdownText;
    }

    static String setBindPhone(AABindPhoneDialogActivity activity, String bindPhone) {
        activity.bindPhone = bindPhone;
        return bindPhone;
    }

    static int bindStateOf(AABindPhoneDialogActivity activity) {
        return activity.bindState;
    }

    static SmsButton smsButtonOf(AABindPhoneDialogActivity activity) {
        return activity.smsButton;
    }

    /**
     * Returns the old value, then adds one: a count of 0 returns 0 and leaves 1.
     * SmsCodeSentHandler calls it after each successful send.
     */
    static int getAndIncrementSendCount(AABindPhoneDialogActivity activity) {
        return activity.sendCount++;
    }

    /**
     * Reads the count without changing it, unlike getAndIncrementSendCount.
     */
    static int sendCountOf(AABindPhoneDialogActivity activity) {
        return activity.sendCount;
    }

    static String oldPhoneOf(AABindPhoneDialogActivity activity) {
        return activity.oldPhone;
    }

    static AaPayInfo aaPayStateOf(AABindPhoneDialogActivity activity) {
        return activity.aaPayState;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.aapay_bind_phone);
        mContext = this;
        keyPadState = new AAMenu();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dialog stays null until handleResult runs; once set, the latest result dialog is
        // dismissed each time the page pauses.
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The trimmed number is read once and used by both the SMS and the confirm branch.
        String phone = phoneEdit.getText().toString().trim();
        if (id == R.id.aapay_bind_close) {
            finish(null);
        } else if (id == R.id.aapay_bind_sms) {
            // Only length and first character are checked: "13800000000" passes, while a
            // 10-character entry or one starting with "2" gets the warning and no request is sent.
            if (phone.length() != 11 || !phone.startsWith("1")) {
                AppHelper.showWarningDialog(dialogContext(), "请输入正确的手机号码");
                return;
            }
            requestSmsCode(phone);
        } else if (id == R.id.aapay_bind_confirm) {
            // bindPhone decides whether a code has been requested, so confirm works only after a
            // successful send.
            bindPhone(phone, codeEdit.getText().toString().trim());
        }
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.aapay_bind_close);
        phoneEdit = (EditText) findViewById(R.id.aapay_bind_phone);
        smsButton = (SmsButton) findViewById(R.id.aapay_bind_sms);
        codeEdit = (EditText) findViewById(R.id.aapay_bind_code);
        countdownText = (TextView) findViewById(R.id.aapay_bind_tip);
        confirmButton = (Button) findViewById(R.id.aapay_bind_confirm);
        closeImage.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Stays disabled until the watcher sees exactly 11 trimmed characters.
        confirmButton.setEnabled(false);
        phoneEdit.addTextChangedListener(textWatcher);
    }

    private Context dialogContext() {
        // When this page runs inside a parent activity, its dialogs are built on the parent's
        // context.
        return getParent() != null ? getParent() : this;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        static {
            ELibrary.getLibrary().i1("MTA=");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /** 换了手机号，已发的验证码不再作数 */
        @Override
        public void afterTextChanged(Editable s) {
            // A code sent to 13800000000 stops counting as soon as the field reads anything else,
            // because sendCount drops to 0. Typing the number back does not restore it, since
            // sendCount is then 0 and a new code must be requested.
            String phone = phoneEdit.getText().toString().trim();
            // The button follows length only; bindPhone still rejects a number that differs from
            // cardPhone.
            confirmButton.setEnabled(phone.length() == 11);
            if (sendCount > 0 && !phone.equals(cardPhone)) {
                sendCount = 0;
                smsButton.reset();
                countdownText.setText("");
            }
        }
    };

    /** 向该手机号发送验证码（PAA018） */
    private void requestSmsCode(final String phone) {
        // Each request gets its own handler holding the number that was asked for, so the reply
        // records that number even if the field has changed since.
        keyPadState.sendSmsCode(this, phone, new SmsCodeSentHandler(this, phone));
    }

    private void bindPhone(String phone, String sms) {
        // Two conditions must both hold: a code was sent, and it went to the number now in the
        // field.
        if (sendCount == 0 || !phone.equals(cardPhone)) {
            AppHelper.showWarningDialog(dialogContext(), "请先获取短信验证码");
            return;
        }
        if (sms.length() == 0) {
            AppHelper.showWarningDialog(dialogContext(), "请输入短信验证码");
            return;
        }
        // Stored before submitBind, which reads smsCode from the field.
        smsCode = sms;
        submitBind(phone);
    }

    /** 以手机号和验证码绑定本机（PAA020） */
    private void submitBind(final String bankPhone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "PAA020");
        params.put("MOBILE", bankPhone);
        params.put("sec_code", smsCode);
        // The reply goes to BindPhoneHandler, which starts the user-info query that ends in
        // handleResult.
        RequestHelper.sendRequest(this, new BindPhoneHandler(this), params, true,
                StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /** 绑定结果：确认后进入 TARGET_ACT */
    private void handleResult(JSONObject json) {
        // Each call creates a new dialog and replaces the field, so onPause dismisses only the
        // most recent one.
        dialog = new ConfirmDialog2(dialogContext());
        // cardName and bindPhone were set by BoundUserInfoHandler just before this call.
        dialog.setMessage(cardName + "，您已将手机号" + AppHelper.maskMiddleDigits(bindPhone) + "绑定本机");
        dialog.setConfirmListener(new BindResultConfirmListener(this));
        dialog.showDialog();
    }
}
