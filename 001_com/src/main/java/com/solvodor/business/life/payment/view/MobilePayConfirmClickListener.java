/*
 * Submit handler of the mobile payment confirmation screen. It puts the SMS code from the view's
 * security component into the session, shows the loading indicator, and asks PaymentRequestManager
 * to confirm the view's flow. MobilePayResultCallback then opens the result page.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.util.ToastUtil;

class MobilePayConfirmClickListener implements View.OnClickListener {
    final MobilePaymentConfirmView view;
    final Activity activity_;
    final PaymentSession paymentSession_;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjQ0");
    }

    MobilePayConfirmClickListener(final MobilePaymentConfirmView mobilePaymentConfirmView,
            final Activity activity,
            final PaymentSession paymentSession) {
        view = mobilePaymentConfirmView;
        activity_ = activity;
        paymentSession_ = paymentSession;
    }

    /**
     * Pays with the SMS code typed in.
     */
    @Override
    public void onClick(final View v) {
        // The code is trimmed and saved as reserved3 before confirmBill is called. An empty box
        // gives an empty string. The view attaches this listener only when it has a flow.
        paymentSession_.setReserved3(MobilePaymentConfirmView.securityComponentOf(view).getSmsVerificationCodeComponent()
                .getSmsVerificationCode().trim());
        ToastUtil.showLoading();
        PaymentRequestManager.getInstance().confirmBill(MobilePaymentConfirmView.detailOf(view), new MobilePayResultCallback(this));
    }
}
