package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.payment.view.AccountPaymentConfirmView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

/**
 * This task holds one result, either data or error, for the PayBookingFeeResultListener so the
 * result can be handled later as a Runnable.
 */
class PayBookingFeeResultRunnable implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDEy"); //混淆调用库初始化
    }

    final PayBookingFeeResultListener listener;
    final FrameworkException error;
    final Object data;

    PayBookingFeeResultRunnable(PayBookingFeeResultListener listener, FrameworkException error, Object data) {
        this.listener = listener;
        this.error = error;
        this.data = data;
    }

    /**
     * The checked account's payment is confirmed with the SMS code; an error is shown.
     */
    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        ActivityManager2.getInstance().openPage(listener.context, new AccountPaymentConfirmView());
    }
}
