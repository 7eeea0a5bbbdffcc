package com.symetor.aapay.device;

/**
 * AA付款默认值：本地没有缓存的客户号时使用，空值表示由用户手工输入付款账号
 */
public class AaPayDefaults {
    public static String defaultAccount = "";
}
