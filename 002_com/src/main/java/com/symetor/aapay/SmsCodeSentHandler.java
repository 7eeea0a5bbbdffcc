/*
 * Handles a successful SMS-code reply for the binding activity. It records the number the code
 * went to, adds one to the send count, and posts the countdown to the SMS button's thread. An
 * error reply goes to the base error path, and the activity's state stays unchanged.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeSentHandler extends EbsBaseHandler {
    final AABindPhoneDialogActivity activity;
    final String phone;

    static {
        ELibrary.getLibrary().i1("MTY=");
    }

    SmsCodeSentHandler(AABindPhoneDialogActivity activity, String phone) {
        super();
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
            return;
        }
        // 记下验证码所发往的手机号
        AABindPhoneDialogActivity.setCardPhone(activity, phone);
        // Raised after cardPhone is set; bindPhone and the text watcher read both values together.
        AABindPhoneDialogActivity.getAndIncrementSendCount(activity);
        // View.post runs the task on the thread that owns the button, where the views may be
        // changed.
        AABindPhoneDialogActivity.smsButtonOf(activity).post(new StartCountdownRunnable(this));
    }
}
