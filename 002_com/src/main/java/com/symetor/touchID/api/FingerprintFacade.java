/*
 * Static shortcuts that each build a fresh DefaultFingerprintEngine with a null listener and
 * callback, then make one call on it.
 */
package com.symetor.touchID.api;

import android.content.Context;

/**
 * 指纹FacadePattern类
 */
public class FingerprintFacade {

    /**
     * 判断给定device是否支持指纹
     */
    public static boolean isSupported(Context context) {
        // Because every call builds its own engine, no state is shared between calls; each method
        // returns that one engine's answer.
        return new DefaultFingerprintEngine(context, null, null).isAvailable();
    }

    /**
     * 判断账户下是否录入了指纹
     */
    public static boolean hasEnrolledFingers(Context context) {
        return new DefaultFingerprintEngine(context, null, null).hasEnrolledFingers();
    }

    /**
     * 判断系统指纹识别是否已经准备好
     */
    public static boolean isReady(Context context) {
        return new DefaultFingerprintEngine(context, null, null).isReady();
    }

    /**
     * 开始指纹识别流程
     */
    public static void startIdentify(Context context) {
        new DefaultFingerprintEngine(context, null, null).startIdentify();
    }
}
