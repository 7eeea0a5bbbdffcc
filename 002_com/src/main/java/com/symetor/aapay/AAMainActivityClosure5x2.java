package com.symetor.aapay;

import com.symetor.aapay.device.AAPayHelper;

/**
 * Task callback that keeps the response handler that created it.
 */
class AAMainActivityClosure5x2 implements AAPayHelper.SimpleCallback {
    final AAMainActivityClosure5 handler;

    AAMainActivityClosure5x2(AAMainActivityClosure5 handler) {
        this.handler = handler;
    }

    @Override
    public void onDone() {
    }
}
