/*
 * Click listener that dismisses the dialog captured at construction, whichever view was clicked.
 */
package com.symetor.common.ui;

import android.app.Dialog;
import android.view.View;

import com.edog.ELibrary;

final class DialogDismissListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Nzg4");
    }

    /**
     * Fixed at construction and never replaced.
     */
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
