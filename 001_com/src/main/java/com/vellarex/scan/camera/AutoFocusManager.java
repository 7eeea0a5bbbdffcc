/*
 * Forwards one auto-focus outcome at a time to a Handler. setHandler arms it with a handler and a
 * message code. onAutoFocus then posts that code, with the success flag as a Boolean, 1.5 seconds
 * later and disarms. Later callbacks are only logged until setHandler is called again.
 */
package com.vellarex.scan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.symetor.common.log.Logger;

final class AutoFocusManager
implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusManager.class.getSimpleName();
    private Handler handler;
    private int messageWhat;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (this.handler != null) {
            Message message = this.handler.obtainMessage(this.messageWhat, Boolean.valueOf(success));
            // report the focus result after a short pause
            this.handler.sendMessageDelayed(message, 1500L);
            this.handler = null;
        } else {
            Logger.debug(TAG + "Got auto-focus callback, but no handler for it");
        }
    }

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }
}
