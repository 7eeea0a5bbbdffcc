package com.symetor.common.ui;

import android.os.Handler;

/**
 * Handler created on the constructing thread's looper. It keeps a reference to its
 * PopupDialog.
 */
class DelayedTaskHandler extends Handler {
    final PopupDialog owner;

    DelayedTaskHandler(PopupDialog owner) {
        super();
        this.owner = owner;
    }
}
