/*
 * Runs after a successful SMS send: it starts the SMS button's countdown with 60 and shows a tip
 * naming the masked number the code went to, reaching the activity through its static accessors.
 */
package com.symetor.aapay;

import com.symetor.utils.AppHelper;
import com.edog.ELibrary;

/**
 * Task that belongs to an SmsCodeSentHandler handler.
 */
class StartCountdownRunnable implements Runnable {
    final SmsCodeSentHandler owner;

    static {
        ELibrary.getLibrary().i1("MTU=");
    }

    StartCountdownRunnable(SmsCodeSentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        AABindPhoneDialogActivity activity = owner.activity;
        AABindPhoneDialogActivity.smsButtonOf(activity).startCountdown(60);
        // Reads cardPhone, which the owning handler set just before posting this task.
        AABindPhoneDialogActivity.countdownTextOf(activity).setText("短信验证码已发送至"
                + AppHelper.maskMiddleDigits(AABindPhoneDialogActivity.cardPhoneOf(activity)));
    }
}
