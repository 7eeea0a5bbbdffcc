package com.vellarex.mobilepayment.ysh.storage;

import com.symetor.common.config.UrlConfig;

/**
 * 生活缴费用到的服务器地址，取自 UrlConfig
 */
public class AppPaths {

    /** 生活缴费服务器（/tran/WCCMainPlatV5、图标等） */
    public static String ccbSettingOne = UrlConfig.getLifeUrl();

    /** 网银服务器 */
    public static String ebankBaseUrl = UrlConfig.getIbsUrl();

    /** 手机银行服务器 */
    public static String mbsBaseUrl = UrlConfig.getMobileCcbUrl();
}
