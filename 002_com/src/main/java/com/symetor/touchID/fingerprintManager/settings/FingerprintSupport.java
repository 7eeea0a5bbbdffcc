/*
 * Combines device checks from FingerprintFacade, the login and pay flag values, the stored bind
 * flag and two configuration parameters into yes or no answers on whether fingerprint features may
 * be used or shown. A flag value passed in uses the same coding as FingerprintSettings: "1" login,
 * "2" pay, "3" both.
 */
package com.symetor.touchID.fingerprintManager.settings;

import android.content.Context;

import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.touchID.api.FingerprintFacade;

/**
 * 指纹功能配置总开关.关闭后"支持指纹" 永远返回false
 */
public class FingerprintSupport {
    /**
     * Always returns true, so the isFeatureOn() term never blocks the checks that use it.
     */
    public static boolean isFeatureOn() {
        return true;
    }

    public static boolean isFingerprintReady(Context context) {
        return isFeatureOn() && FingerprintFacade.isSupported(context);
    }

    public static boolean isFingerprintUsable(Context context) {
        return isFeatureOn() && FingerprintFacade.hasEnrolledFingers(context);
    }

    public static boolean isPayAllowed(Context context, String switchValue) {
        return isFingerprintUsable(context) && ("2".equals(switchValue) || "3".equals(switchValue));
    }

    public static boolean isLoginAllowed(Context context, String switchValue) {
        return isFingerprintUsable(context) && ("1".equals(switchValue) || "3".equals(switchValue));
    }

    public static boolean isMenuShown(Context context) {
        return isFeatureOn() && FingerprintFacade.isSupported(context) && isMenuVisible();
    }

    public static boolean isLoginBound(Context context) {
        // The bind flag reads as empty when the stored user token no longer matches, which makes
        // this false.
        return FingerprintFacade.hasEnrolledFingers(context) &&
                "1".equals(FingerprintPreferences.getBindFlag(context));
    }

    public static boolean isLoginOnlyAllowed(Context context, String switchValue) {
        // Only exactly "1" passes, so a value of "3" returns false here.
        return  FingerprintFacade.hasEnrolledFingers(context) &&
                "1".equals(switchValue) &&
                isPayNotShutDown();
    }

    /**
     * 配置值为1时不显示该入口，否则显示。
     */
    public static boolean isMenuVisible(){
        Logger.debug("MobileFingerprintMenuHide : " + CommonParam.getParamValue("MobileFingerprintMenuHide"));
        // A missing parameter counts as not "1", so the entry stays visible.
        return !"1".equals(CommonParam.getParamValue("MobileFingerprintMenuHide"));
    }


    /**
     * 配置值为1时关闭指纹支付，否则开启。
     */
    public static boolean isPayNotShutDown(){
        Logger.debug("MobileFingerprintPayShutDown : " + CommonParam.getParamValue("MobileFingerprintPayShutDown"));
        return !"1".equals(CommonParam.getParamValue("MobileFingerprintPayShutDown"));
    }
}
