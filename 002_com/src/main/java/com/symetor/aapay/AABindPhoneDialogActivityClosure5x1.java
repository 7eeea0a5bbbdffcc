package com.symetor.aapay;

import com.edog.ELibrary;

/**
 * Task that belongs to an AABindPhoneDialogActivityClosure5 handler.
 */
class AABindPhoneDialogActivityClosure5x1 implements Runnable {
    final AABindPhoneDialogActivityClosure5 owner;

    static {
        ELibrary.getLibrary().i1("MTU=");
    }

    AABindPhoneDialogActivityClosure5x1(AABindPhoneDialogActivityClosure5 handler) {
        this.owner = handler;
    }

    @Override
    public void run() {

    }
}
