package com.symetor.common.ui;

import android.os.Handler;

/**
 * Handler created on the constructing thread's looper. It keeps a reference to its
 * DelayedTaskHost.
 */
class DelayedTaskHandler extends Handler {
    final DelayedTaskHost owner;

    DelayedTaskHandler(DelayedTaskHost owner) {
        super();
        this.owner = owner;
    }
}
