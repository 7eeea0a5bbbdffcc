/*
 * Response callback typed for a list of MedicalForm records; it keeps the navigator and the
 * Android context for use on success, and its constructor passes no handler to the superclass, so
 * the superclass's no-argument constructor is used.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

class BookingDetailCallback extends FrameworkCallbacks.ResponseCallback<List<MedicalForm>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDMx"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    BookingDetailCallback(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    @Override
    protected void onSuccess(List<MedicalForm> data) {

    }

}
