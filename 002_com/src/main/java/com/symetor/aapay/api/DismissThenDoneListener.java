/*
 * Dialog button listener that dismisses the dialog and then calls onDone on the BaseApiCallback it
 * was given. DialogErrorCallback builds the same sequence inline.
 */
package com.symetor.aapay.api;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;

class DismissThenDoneListener implements DialogUtil.DialogButtonListener {
    final BaseApiCallback callback;

    DismissThenDoneListener(BaseApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        this.callback.onDone();
    }
}
