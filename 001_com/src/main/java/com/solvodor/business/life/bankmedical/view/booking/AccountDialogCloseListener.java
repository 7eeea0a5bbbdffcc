/*
 * Handles the cancel button of the booking confirmation dialog by dismissing it; the stored view
 * is not used, and no order or session state is touched.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class AccountDialogCloseListener implements DialogButtonListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ1");
    }

    final BookingAccountSelectView accountView;

    AccountDialogCloseListener(BookingAccountSelectView accountView) {
        this.accountView = accountView;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
