package com.symetor.hce.PBOCHCE.settings;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 设备是否处于锁屏状态
 */
public class DeviceLockChecker {

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
    }
}
