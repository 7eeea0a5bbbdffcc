/*
 * Keeps a UserInfoHandler and implements AAPayHelper.SimpleCallback with an onDone that does
 * nothing.
 */
package com.symetor.aapay;

import com.symetor.aapay.device.AAPayHelper;

class AAMainActivityClosure5x1 implements AAPayHelper.SimpleCallback {
    final UserInfoHandler handler;

    AAMainActivityClosure5x1(UserInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDone() {
    }
}
