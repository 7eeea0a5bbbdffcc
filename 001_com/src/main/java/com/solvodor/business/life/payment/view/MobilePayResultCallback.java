package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

/**
 * Response callback tied to the BClosure that created it.
 */
class BClosure1x1 extends FrameworkCallbacks.ResponseCallback<BaseFragment> {
    final BClosure listener;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjQz");
    }

    BClosure1x1(final BClosure listener) {
        super();
        this.listener = listener;
    }

    /**
     * The flow's result page.
     */
    @Override
    protected void onSuccess(final BaseFragment response) {
        ActivityManager2.getInstance().openPage(listener.activity_, response);
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }
}
