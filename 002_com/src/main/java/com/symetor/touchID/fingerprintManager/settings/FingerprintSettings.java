/*
 * Reads and writes the fingerLogin flag in the shared jsonResults, which holds two switches in one
 * value: "1" login only, "2" pay only, "3" both, "0" neither. Each setter rewrites the flag while
 * keeping the other switch's current state.
 */
package com.symetor.touchID.fingerprintManager.settings;

import com.symetor.base.CcbApplication;

/**
 * 从JsonResults获取指纹设置信息.
 */

public class FingerprintSettings {
    public static boolean isLoginEnabled() {
        // Any other value, including a missing one, means login is off.
        return "1".equals(getFingerLoginFlag()) || "3".equals(getFingerLoginFlag());
    }

    public static void setLoginEnabled(boolean enabled) {
        if (enabled) {
            enableLogin();
        } else {
            disableLogin();
        }
    }

    public static void setPayEnabled(boolean enabled) {
        if (enabled) {
            enablePay();
        } else {
            disablePay();
        }
    }

    public static boolean isPayEnabled() {
        return "2".equals(getFingerLoginFlag()) || "3".equals(getFingerLoginFlag());
    }

    public static String getFingerLoginFlag() {
        return CcbApplication.jsonResults().getValue("fingerLogin");
    }

    private static void enableLogin() {
        // Example: flag "2" (pay on) becomes "3"; flag "0" becomes "1".
        String value = isPayEnabled() ? "3" : "1";
        CcbApplication.jsonResults().putValue("fingerLogin", value);
    }

    private static void disableLogin() {
        String value = isPayEnabled() ? "2" : "0";
        CcbApplication.jsonResults().putValue("fingerLogin", value);
    }

    private static void enablePay() {
        String value = isLoginEnabled() ? "3" : "2";
        CcbApplication.jsonResults().putValue("fingerLogin", value);
    }

    private static void disablePay() {
        // Example: flag "3" becomes "1"; flag "2" becomes "0".
        String value = isLoginEnabled() ? "1" : "0";
        CcbApplication.jsonResults().putValue("fingerLogin", value);
    }
}
