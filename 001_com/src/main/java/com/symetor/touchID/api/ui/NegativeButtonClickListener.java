/*
 * Wraps the listener given to AuthDialog's negative button and forwards each click to it. Clicks
 * are ignored when that listener is null, and the held dialog is never dismissed here.
 */
package com.symetor.touchID.api.ui;

import android.view.View;

import com.edog.ELibrary;

class NegativeButtonClickListener implements View.OnClickListener {
    final AuthDialog dialog;
    final View.OnClickListener listener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjQ3");
    }

    NegativeButtonClickListener(AuthDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
