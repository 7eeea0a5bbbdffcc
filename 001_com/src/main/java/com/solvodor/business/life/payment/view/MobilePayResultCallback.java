/*
 * Receives the mobile payment confirmation result. Success opens the returned BaseFragment in the
 * activity kept by MobilePayConfirmClickListener. Finish hides the loading indicator that listener
 * showed.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

/**
 * Response callback tied to the MobilePayConfirmClickListener that created it.
 */
class MobilePayResultCallback extends FrameworkCallbacks.ResponseCallback<BaseFragment> {
    final MobilePayConfirmClickListener listener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjQz");
    }

    MobilePayResultCallback(final MobilePayConfirmClickListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * The flow's result page.
     */
    @Override
    protected void onSuccess(final BaseFragment response) {
        // Reads the listener's activity_ field, because the callback keeps no activity of its own.
        ActivityManager2.getInstance().openPage(listener.activity_, response);
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }
}
