/*
 * A response callback for a list of MedicalForm that keeps an AccountConfirmRunnable; its
 * onSuccess has an empty body, so a successful response changes no state here.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks.ResponseCallback;

import java.util.List;

class AccountListResultCallback extends ResponseCallback<List<MedicalForm>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ2");
    }

    final AccountConfirmRunnable runnable;

    AccountListResultCallback(AccountConfirmRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void onSuccess(List<MedicalForm> responseBody) {
    }
}
