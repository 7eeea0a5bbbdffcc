package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

/**
 * SMS verification options that bind an activation view to its code model, pay model and session:
 * the code goes to the mobile of the NY0005 reply, the next one is sent in its flow.
 */
class ActivationSmsOptions implements SmsVerificationCodeComponent.SmsVerificationOptions {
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
    ActivationSmsOptions(AccountActivationView owner, NetBankResult.NY0005Model codeModel, Activity activity, NetBankResult.NY0001Model payModel, PaymentSession paymentSession) {
        this.owner = owner;
        this.codeModel = codeModel;
        this.activity = activity;
        this.payModel = payModel;
        this.session = paymentSession;
        // the code model must be assigned before it is read
        this.countdown = Integer.parseInt(this.codeModel.countdown);
    }

    public String getPhoneNumber() {
        return codeModel.mobileNo;
    }

    public String getHint() {
        return "请输入短信验证码";
    }

    /**
     * The next code of the NY0005 flow (NY0006).
     */
    public void requestCode() throws FrameworkException {
        retryCount++;
        String index = String.valueOf(Integer.parseInt(codeModel.smsIndex) + retryCount);
        if (!NetbankInterface.requestNY0006(activity, codeModel.smsFlowNo, index, String.valueOf(retryCount))) {
            throw new FrameworkException("发送短信验证码失败");
        }
    }

    public void onError(FrameworkException exception) {
        ToastUtil.showMessage(exception.getMessage());
    }

    public int getCountdownSeconds() {
        return countdown;
    }

    /**
     * The sends the flow allows (resentcount), the first one already made.
     */
    public int getMaxResends() {
        return Integer.parseInt(codeModel.resentcount) - 1;
    }
}
