package com.symetor.aapay.device;

/**
 * AA收款的设备标识：绑定手机号后记下，为空表示本机尚未绑定
 */
public class AAPayDevice {
    public static String deviceId = null;
}
