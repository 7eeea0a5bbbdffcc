package com.symetor.android.yxpush.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.symetor.android.yxpush.config.Logger;

/**
 * Static holder for the screen receiver and the most recently resumed ScreenLock.
 */
public class KeepAliveUtil {

    private static ScreenLockBroadcastReveiver screenReceiver;
    private static ScreenLock screenLock = null;

    /**
     * 注册锁屏/亮屏/解锁广播（只能动态注册才能收到）
     */
    public static void registerScreenReceiver(Context context){
        screenReceiver = new ScreenLockBroadcastReveiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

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
