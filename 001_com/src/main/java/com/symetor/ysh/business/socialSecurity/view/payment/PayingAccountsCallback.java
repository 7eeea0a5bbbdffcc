/*
 * Receives the paying accounts that PaymentNoticeRunnable requested. On success it hides the
 * loader that runnable left showing, stores the NY0001Model list in the navigator, and opens the
 * second payment page for the owner of the PaymentSubmitClickListener at the end of the outer
 * chain.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

/**
 * Typed response callback for a list of NY0001Model results, tied to the
 * PaymentNoticeRunnable that created it.
 */
class PayingAccountsCallback extends FrameworkCallbacks.ResponseCallback<ArrayList<NetBankResult.NY0001Model>> {

    final PaymentNoticeRunnable outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTM2");
    }

    /**
     * 构造器
     */
    PayingAccountsCallback(PaymentNoticeRunnable outer, Handler handler) {
        // The Handler goes to the base class. PaymentNoticeRunnable passes one bound to the main
        // looper.
        super(handler);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(ArrayList<NetBankResult.NY0001Model> response) {
        ToastUtil.hideLoading();
        SocialSecurityNavigator.getInstance().setModels(response);
        SocialSecurityNavigator.getInstance().openPayment02(outer.outer.outer.owner);
    }

}
