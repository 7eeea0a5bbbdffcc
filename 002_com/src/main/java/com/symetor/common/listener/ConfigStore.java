/*
 * Holds one static ConfigReader and forwards lookups to it. Until setProvider receives a non-null
 * reader, both getters return null without reaching any reader.
 */
package com.symetor.common.listener;

/**
 * 配置存储提供者持有。未注册提供者时全部返回null。
 */
public class ConfigStore {

    private static ConfigReader provider;

    public static void setProvider(ConfigReader r) {
        provider = r;
    }

    public static String getValue(String key) {
        if (provider == null) {
            return null;
        }
        return provider.getConfig(key);
    }

    public static String getValueWithFlag(String key, boolean needDecrypt) {
        if (provider == null) {
            return null;
        }
        return provider.getConfigWithFlag(key, needDecrypt);
    }
}
