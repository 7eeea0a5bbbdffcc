package com.symetor.android.yxpush.keepalive;

import android.content.Context;

import com.symetor.android.yxpush.config.Logger;

/**
 * Static holder for the screen receiver and the most recently resumed ScreenLock.
 */
public class KeepAliveUtil {

    private static ScreenLockBroadcastReveiver screenReceiver;
    private static ScreenLock screenLock = null;

    public static void unregisterScreenReceiver(Context context){
        if (screenReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; the error is caught and
                // only logged.
                context.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                Logger.debug("KeepAliveUtil unregisterReceiver "+e.getMessage());
            }
        }
    }

    public static ScreenLock getScreenLock() {
        return screenLock;
    }

    public static void setScreenLock(ScreenLock screenLock) {
        KeepAliveUtil.screenLock = screenLock;
    }


}
