/*
 * Checks whether the user has an account set up for paying; the response is the list of account
 * records. A non-empty list marks payment as open on the navigator and calls openPaymentOrDetail
 * again with the same MedicalResult. A null or empty list shows the not-opened message. onRetry
 * repeats that same call, onFailure shows the error message, and onFinish hides loading.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;

class PaymentOrDetailCheckCallback extends FrameworkCallbacks.ResponseCallback<ArrayList<NetBankResult.NY0001Model>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDE1"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    /**
     * The MedicalResult is kept only so it can be passed back unchanged when openPaymentOrDetail
     * is called again.
     */
    final MedicalResult result;
    final Context context;

    PaymentOrDetailCheckCallback(BankMedicalNavigator navigator, Handler handler, MedicalResult result, Context context) {
        super(handler);
        this.navigator = navigator;
        this.result = result;
        this.context = context;
    }

    /**
     * With an account paying is open: the hospital's outpatient page opens.
     */
    @Override
    protected void onSuccess(ArrayList<NetBankResult.NY0001Model> data) {
        // Null and empty both count as having no account, and the navigator is left untouched.
        if (data == null || data.isEmpty()) {
            ToastUtil.showMessage(BankMedicalConstants.NOT_OPENED_CONFIRM_MESSAGE);
            return;
        }
        // The flag is set first, so it is already true when openPaymentOrDetail runs again with
        // the same result.
        navigator.setPaymentOpen(true);
        navigator.openPaymentOrDetail(context, result);
    }

    /**
     * The query is asked again after the login it needed.
     */
    @Override
    protected void onRetry() {
        // The retry reuses the stored context and result, so it asks exactly what the first call
        // asked.
        navigator.openPaymentOrDetail(context, result);
    }

    @Override
    protected void onFailure(FrameworkException e) {
        ToastUtil.showMessage(e.getMessage());
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }

}
