package com.symetor.aapay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

import org.json.JSONObject;

/**
 * Dialog that binds a phone number through an SMS code; nested handlers reach its fields through
 * the access methods.
 */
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
    private String smsCode = "";
    private String sessionId = "";
    private String oldPhone = "";
    private String bindPhone;
    private int retryCount = 0;
    private int bindState;
    private AAMenu keyPadState;
    private AaPayInfo aaPayState = new AaPayInfo();
    private int sendCount = 0;

    static {
        ELibrary.getLibrary().i1("MTk=");
    }

    /**
     * Setter-style access methods store the value and return it, so a caller can use the
     * assignment as an expression.
     */
    static int access$3900(AABindPhoneDialogActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return retryCount;
    }

    static EditText access$5800(AABindPhoneDialogActivity activity) {
        return activity.phoneEdit;
    }

    static String access$5900(AABindPhoneDialogActivity activity, String cardNo) {
        activity.cardNo = cardNo;
        return cardNo;
    }

    static void access$6000(AABindPhoneDialogActivity activity, JSONObject json) {
        activity.handleResult(json);
    }

    static int access$6100(AABindPhoneDialogActivity activity, int bindState) {
        activity.bindState = bindState;
        return bindState;
    }

    static Button access$6200(AABindPhoneDialogActivity activity) {
        return activity.confirmButton;
    }

    static String access$6300(AABindPhoneDialogActivity activity, String cardPhone) {
        activity.cardPhone = cardPhone;
        return cardPhone;
    }

    static int access$6400(AABindPhoneDialogActivity activity, int sendCount) {
        activity.sendCount = sendCount;
        return sendCount;
    }

    static String access$6500(AABindPhoneDialogActivity activity) {
        return activity.cardPhone;
    }

    static String access$6600(AABindPhoneDialogActivity activity, String cardName) {
        activity.cardName = cardName;
        return cardName;
    }

    static TextView access$6700(AABindPhoneDialogActivity activity) {
        return activity.countdownText;
    }

    static String access$6800(AABindPhoneDialogActivity activity, String bindPhone) {
        activity.bindPhone = bindPhone;
        return bindPhone;
    }

    static int access$6900(AABindPhoneDialogActivity activity) {
        return activity.bindState;
    }

    static SmsButton access$7000(AABindPhoneDialogActivity activity) {
        return activity.smsButton;
    }

    /**
     * Returns sendCount before it is incremented, so the first call returns 0.
     */
    static int access$7100(AABindPhoneDialogActivity activity) {
        return activity.sendCount++;
    }

    /**
     * Reads the count without changing it, unlike access$7100.
     */
    static int access$7200(AABindPhoneDialogActivity activity) {
        return activity.sendCount;
    }

    static String access$7300(AABindPhoneDialogActivity activity) {
        return activity.oldPhone;
    }

    static AaPayInfo access$7400(AABindPhoneDialogActivity activity) {
        return activity.aaPayState;
    }

    @Override
    protected void onCreate(Bundle bundle) {

    }

    @Override
    protected void onPause() {

    }

    @Override
    public void onClick(View view) {

    }

    private void initViews() {

    }

    /**
     * Watches text changes in the input fields.
     */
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

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void requestSmsCode(final String phone) {

    }

    private void bindPhone(String phone, String sms) {

    }

    private void submitBind(final String bankPhone) {

    }

    private void handleResult(JSONObject json) {

    }
}
