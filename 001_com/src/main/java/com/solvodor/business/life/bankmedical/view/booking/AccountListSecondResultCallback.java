/*
 * A response callback for a list of MedicalForm tied to an AccountListActionCallback; onSuccess
 * has an empty body, so the returned forms are neither stored nor shown.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks.ResponseCallback;

import java.util.List;

class AccountListSecondResultCallback extends ResponseCallback<List<MedicalForm>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ3");
    }

    final AccountListActionCallback actionCallback;

    AccountListSecondResultCallback(AccountListActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    protected void onSuccess(List<MedicalForm> responseBody) {
    }
}
