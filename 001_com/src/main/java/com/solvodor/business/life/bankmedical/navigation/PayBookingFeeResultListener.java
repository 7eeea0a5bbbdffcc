/*
 * Receives the result of paying the booking fee and posts it to the main looper as a
 * PayBookingFeeResultRunnable. That runnable hides loading, then shows the error or opens the
 * account payment confirm page.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class PayBookingFeeResultListener implements FrameworkCallbacks.ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDEz"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final String requestId;
    final Context context;

    PayBookingFeeResultListener(BankMedicalNavigator navigator, String requestId, Context context) {
        this.navigator = navigator;
        this.requestId = requestId;
        this.context = context;
    }

    @Override
    public void onResult(Object data, FrameworkException error) {
        // Error and data are forwarded unchanged; the choice between them is made by the runnable
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(new PayBookingFeeResultRunnable(this, error, data));
    }
}
