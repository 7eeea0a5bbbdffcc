package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button handler for confirming the chosen account. It keeps the account view for later
 * use.
 */
class AccountDialogConfirmListener implements DialogButtonListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUx");
    }

    final BookingAccountSelectView accountView;

    AccountDialogConfirmListener(BookingAccountSelectView accountView) {
        this.accountView = accountView;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
    }
}
