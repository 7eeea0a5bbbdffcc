/*
 * Receives the result of sending the signing's SMS code and posts it to the main looper as a
 * SigningSmsResultRunnable. That runnable hides loading, shows any error, or opens the SMS verify
 * page with the stored MedicalSession.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class SigningSmsResultListener implements FrameworkCallbacks.ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDIz"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    /**
     * The session is kept so the SMS verify view can receive it through onEvent before its page
     * opens.
     */
    final MedicalSession session;
    final Context context;

    SigningSmsResultListener(BankMedicalNavigator navigator, MedicalSession session, Context context) {
        this.navigator = navigator;
        this.session = session;
        this.context = context;
    }

    /**
     * The signing's SMS code is sent (JFA040): the result goes to the UI thread.
     */
    @Override
    public void onResult(Object data, FrameworkException error) {
        new Handler(Looper.getMainLooper()).post(new SigningSmsResultRunnable(this, error, data));
    }
}
