package com.symetor.android.yxpush.config;

import com.symetor.common.config.UrlConfig;

public class AppConfig {
    /**
     * Mutable static flag, read by HttpRequester on every post.
     */
    public static boolean debugEnabled = true;

    /**
     * prodUrl and testUrl share one source, so debugEnabled does not change the target.
     */
    public static final String prodUrl = UrlConfig.getYinxinUrl();

    public static final String testUrl = UrlConfig.getYinxinUrl();
}
