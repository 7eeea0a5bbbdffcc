package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * SMS verification options that bind an activation view to its code model, pay model and session.
 * Every getter returns a constant, not the stored field.
 */
class A2Closure implements SmsVerificationCodeComponent.SmsVerificationOptions {
    final Activity activity;
    int retryCount = 0;
    /**
     * The model's countdown string is parsed once, in the constructor.
     */
    final NetBankResult.NY0005Model codeModel;
    int countdown;
    final NetBankResult.NY0001Model payModel;
    final AccountActivationView owner;
    final PaymentSession session;
    String verificationCode = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ0");
    }

    /**
     * Throws NumberFormatException if codeModel.countdown is null or not a decimal integer, for
     * example "60abc". A value of "60" gives countdown 60.
     */
    A2Closure(AccountActivationView owner, NetBankResult.NY0005Model codeModel, Activity activity, NetBankResult.NY0001Model payModel, PaymentSession paymentSession) {
        this.owner = owner;
        this.codeModel = codeModel;
        this.activity = activity;
        this.payModel = payModel;
        this.session = paymentSession;
        // the code model must be assigned before it is read
        this.countdown = Integer.parseInt(this.codeModel.countdown);
    }

    /**
     * Always returns null, so callers must handle a missing mobile number.
     */
    public String getPhoneNumber() {
        return null;
    }

    public String getHint() {
        return null;
    }

    /**
     * Does nothing, so no code is sent and no exception is thrown.
     */
    public void requestCode() throws FrameworkException {

    }

    public void onError(FrameworkException exception) {

    }

    /**
     * Returns 0 whatever the parsed countdown field holds.
     */
    public int getCountdownSeconds() {
        return 0;
    }

    public int getMaxResends() {
        return 0;
    }
}
