package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.view.SmsVerifyView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.exception.FrameworkException;

/**
 * This task holds one result, either data or error, for the SigningSmsResultListener.
 */
class SigningSmsResultRunnable implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDIy"); //混淆调用库初始化
    }

    final SigningSmsResultListener listener;
    final FrameworkException error;
    final Object data;

    SigningSmsResultRunnable(SigningSmsResultListener listener, FrameworkException error, Object data) {
        this.listener = listener;
        this.error = error;
        this.data = data;
    }

    /**
     * An error is shown; else the SMS code of the signing is asked for.
     */
    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        SmsVerifyView view = new SmsVerifyView();
        view.onEvent(listener.session);
        ActivityManager2.getInstance().openPage(listener.context, view);
    }
}
