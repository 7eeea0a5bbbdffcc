package com.symetor.dataCollection.net.client;

/**
 * 数据采集的规则下载与上传地址（由通用技术参数更新）
 */
public class UrlConfig {
	public static String ruleUrl;
	public static String uploadUrl;
}
