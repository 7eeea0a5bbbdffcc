/*
 * Holds logging entry points and two compile-time flags. Every log method has an empty body, so
 * calls produce no output, though callers still build the strings they pass in.
 */
package com.symetor.mobile.platform.utils;

public class MbsLogManager {
    public static final boolean CLOSE_VERIFY_CERTIFICATE = false; // 是否关闭https证书验证
    public static final boolean IS_DEBUG = false;
    private static final String TAG = "CCB_Platform";
    @SuppressWarnings("unused")
    private static final int LOG_LENGTH = 3000;

    public static void printProcess(String str) {
    }

    public static void logV(String str) {
    }

    public static void logD(String str) {
    }

    public static void logI(String str) {
    }

    public static void logW(String str) {
    }

    public static void logE(String str) {
    }


    public static void whoInvokeMe() {
    }

}
