package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener that follows the confirm button. It receives parameters, or an exception.
 */
class AccountConfirmResultCallback implements ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUw");
    }

    final AccountDialogConfirmListener listener;

    AccountConfirmResultCallback(AccountDialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object parameters, FrameworkException e) {
    }
}
