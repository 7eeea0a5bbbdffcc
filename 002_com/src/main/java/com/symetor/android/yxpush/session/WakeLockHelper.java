/*
 * Holds at most one process-wide wake lock, guarded by the class lock. Acquiring again releases
 * the previous lock before taking a new one.
 */
package com.symetor.android.yxpush.session;

import android.content.Context;
import android.os.PowerManager;

/**
 * 唤醒锁Helper
 * 
 * @ClassName: WakeLockHelper
 */
public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;
    private static final String tag = WakeLockHelper.class.getSimpleName();

    private WakeLockHelper() {
    }

    public static void acquireWakeLock(Context context) {
        synchronized (WakeLockHelper.class) {
            if (wakeLock != null) {
                wakeLock.release();
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE | PARTIAL_WAKE_LOCK
            wakeLock = pm.newWakeLock(536870913, tag);
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        synchronized (WakeLockHelper.class) {
            if (wakeLock != null) {
                wakeLock.release();
                // Clearing the field makes a second release, or a release before any acquire, do
                // nothing.
                wakeLock = null;
            }
        }
    }
}
