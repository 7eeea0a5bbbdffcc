package com.symetor.common.listener;

/**
 * 配置存储提供者接口。提供系统配置项查询。
 */
public interface ConfigReader {

    /**
     * 读取配置项。
     *
     * @param key 配置项键名
     * @return 配置值
     */
    String getConfig(String key);

    /**
     * 读取配置项，带附加标志。
     *
     * @param key         配置项键名
     * @param doDecrypt   附加标志
     * @return 配置值
     */
    String getConfigWithFlag(String key, boolean doDecrypt);
}
