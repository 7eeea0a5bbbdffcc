/*
 * Static wrapper around one shared SafeManager plus its static helpers. verify must run first: on
 * first use it creates the shared instance from the given context, and it reports the result of
 * checkEnvironment. decrypt, encryptPart and transformBytes use that instance, so calling them
 * before verify throws NullPointerException. encrypt and getSafeToken use only static SafeManager
 * methods and need no instance.
 */
package com.symetor.common.safe;

import CCB.NETBANK.SAFE.SafeManager;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.Logger;

/**
 * 集团安全组件处理
 */
public class SafeHelper {
    private static SafeManager safeManager;

    /**
     * 集团安全组件 安全校验
     */
    public static boolean verify(Context context) {
        if (safeManager == null) {
            safeManager = new SafeManager(context);
        }

        boolean isCheckOk = safeManager.checkEnvironment();
        Logger.debug("EbsSafeManager verify : " + isCheckOk);
        return isCheckOk;
    }

    /**
     * 空字符串返回null
     */
    public static String encrypt(String s) {
        String str = null;
        if (!TextUtils.isEmpty(s)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            str = SafeManager.toSafeString(s.getBytes());
        }
        return str;
    }

    public static String getSafeToken() {
        return SafeManager.getVersion();
    }

    /**
     * 需先调用 verify 初始化安全组件
     */
    public static String decrypt(String s) {
        return safeManager.sign(s);
    }

    public static String encryptPart(String s, int start, int len) {
        return safeManager.decryptText(s, start, len);
    }

    public static String transformBytes(byte[] data) {
        return safeManager.digest(data);
    }

}
