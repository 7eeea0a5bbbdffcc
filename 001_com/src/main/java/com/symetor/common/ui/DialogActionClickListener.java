/*
 * Turns a view click into a DialogButtonListener call, passing along the dialog captured at
 * construction. The clicked view itself is ignored.
 */
package com.symetor.common.ui;

import android.app.Dialog;
import android.view.View;

import com.edog.ELibrary;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;

final class DialogActionClickListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Nzky");
    }

    final DialogButtonListener listener;
    final Dialog dialog;

    /**
     * Both references are stored as given, so a null listener only fails when the first click
     * arrives.
     */
    DialogActionClickListener(DialogButtonListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        listener.onDialogButtonClicked(dialog);
    }
}
