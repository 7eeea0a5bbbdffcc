/*
 * Implements ConfirmDialog's confirm and cancel callbacks, keeping the object given to its
 * constructor in owner; a static block makes one library call at class load.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog;
import com.edog.ELibrary;

class AAContactCollectionSelectActivityClosure3x1 implements ConfirmDialog.ConfirmDialogListener {
    final Object owner;

    static {
        ELibrary.getLibrary().i1("ODI=");
    }

    AAContactCollectionSelectActivityClosure3x1(Object obj) {
        owner = obj;
    }

    @Override
    public void doConfirm(Dialog dialog) {
    }

    @Override
    public void doCancel(Dialog dialog) {
    }
}
