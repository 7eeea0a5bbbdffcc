/*
 * Callback for the account payment confirmation. On success it opens the returned page in the
 * listener's activity. On finish it hides the loading indicator that
 * AccountPayConfirmClickListener showed.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

class AccountPayResultCallback extends FrameworkCallbacks.ResponseCallback<BaseFragment> {
    final AccountPayConfirmClickListener listener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjQw");
    }

    AccountPayResultCallback(final AccountPayConfirmClickListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * The flow's result page.
     */
    @Override
    protected void onSuccess(final BaseFragment response) {
        // The response is itself a page, a BaseFragment, so it is opened as-is using the activity
        // the listener keeps.
        ActivityManager2.getInstance().openPage(listener.activity, response);
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }
}
