/*
 * A click listener that keeps the Dialog given to its constructor; loading the class passes a
 * fixed string to the library's i1 method.
 */
package com.symetor.openservice;

import android.app.Dialog;
import android.view.View;

import com.edog.ELibrary;

final class DialogCloseListener implements View.OnClickListener {

    final Dialog dialog;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzQ4");
    }

    DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {}

}
