package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;

/**
 * Runnable created from the confirm result callback.
 */
class AccountConfirmRunnable implements Runnable {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ5");
    }

    final AccountConfirmResultCallback listener;

    AccountConfirmRunnable(AccountConfirmResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
