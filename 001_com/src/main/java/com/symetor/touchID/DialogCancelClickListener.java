/*
 * A click listener that receives a FingerprintAuthenticator when it is built. Its onClick body is
 * empty, so a click has no effect on the view or the authenticator.
 */
package com.symetor.touchID;

import android.view.View;

import com.edog.ELibrary;

class DialogCancelClickListener implements View.OnClickListener {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjYz");
    }

    DialogCancelClickListener(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onClick(View view) {
    }
}
