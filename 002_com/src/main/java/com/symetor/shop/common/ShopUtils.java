package com.symetor.shop.common;

import android.net.Uri;

import com.symetor.common.config.UrlConfig;

/**
 * 字符串与善融链接判断工具
 */
public class ShopUtils {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为善融商城的链接（与商城服务器同一主机）
	 */
	public static boolean isShopUrl(String url) {
		if (isBlank(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String shopHost = Uri.parse(UrlConfig.getStoreUrl()).getHost();
		return host != null && host.equalsIgnoreCase(shopHost);
	}
}
