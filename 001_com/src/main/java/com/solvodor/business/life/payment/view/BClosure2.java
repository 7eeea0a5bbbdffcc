/*
 * Security-component state for the mobile payment confirmation screen. It keeps the view, the
 * NY0005 reply, the activity and the session, and converts the reply's seconds into a number and a
 * two-digit text. Every interface method returns a fixed value or does nothing.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.PaymentSecurityComponent;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class BClosure2 implements PaymentSecurityComponent.PaymentSecurityState {
    final MobilePaymentConfirmView view;
    final NetBankResult.NY0005Model model;
    final Activity activity;
    final PaymentSession session;

    int counter;

    int seconds;

    String secondsText;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjQ1");
    }

    BClosure2(MobilePaymentConfirmView view, NetBankResult.NY0005Model model, Activity activity,
            PaymentSession session) {
        this.view = view;
        this.model = model;
        this.activity = activity;
        this.session = session;
        counter = 0;
        seconds = 0;
        try {
            // A non-numeric or null seconds value makes parseInt throw NumberFormatException,
            // which is caught, so seconds stays 0 and the text becomes "00". For "5" the text is
            // "05"; for "30" it stays "30".
            seconds = Integer.parseInt(this.model.seconds);
        } catch (NumberFormatException e) {
            // 无法解析时保持为0
        }
        // 不足两位时补零
        secondsText = seconds < 10 ? "0" + seconds : Integer.toString(seconds);
    }

    @Override
    public boolean isMoreShown() {
        // Returns false for both flags, unlike C2Closure3, which returns true for isMoreShown.
        return false;
    }

    @Override
    public boolean isCreditCardShown() {
        return false;
    }

    public void onStart() throws FrameworkException {
    }

    public void onError(FrameworkException error) {
    }

    public String getHintText() {
        return null;
    }

    public String getTitleText() {
        return null;
    }

    public int getCountdownSeconds() {
        return 0;
    }

    public int getMaxLength() {
        return 0;
    }
}
