package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Result listener of the SMS code sent for the payment; hands the outcome to the UI thread.
 */
class PaymentCustomerQueryListener implements FrameworkCallbacks.ResultListener {
    final PaymentAccountCheckCallback owner;

    static {
        // Runs once, when the class loads, before the listener can be created.
        ELibrary.getLibrary().i1("MjY4NDM3OTQw");
    }

    /**
     * The owner is stored without a null check.
     */
    PaymentCustomerQueryListener(PaymentAccountCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data, FrameworkException exception) {
        AppContext.getInstance().getActivity().runOnUiThread(new OpenPaymentConfirmRunnable(this, exception, data));
    }
}
