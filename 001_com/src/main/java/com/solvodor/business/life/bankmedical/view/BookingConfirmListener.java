/*
 * Confirm-button handler for the booking dialog that HospitalRowClickListener opens: it closes the
 * dialog, then passes that row's adapter and result to BankMedicalAdapter.handleItemAction.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class BookingConfirmListener implements DialogButtonListener {
    final HospitalRowClickListener clickListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTk2");
    }

    BookingConfirmListener(HospitalRowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        // The adapter and result are read from the row listener when the button is tapped, not
        // copied when this handler is built.
        BankMedicalAdapter.handleItemAction(clickListener.adapter, clickListener.result);
    }
}
