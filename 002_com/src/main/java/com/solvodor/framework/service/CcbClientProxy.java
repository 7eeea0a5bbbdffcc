/*
 * Static wrappers over the client's config, session, network and analytics helpers, plus host
 * rewriting for transaction URLs. The getters return UrlConfig values under the names declared
 * here; getDeviceId is the base URL that JsonServiceBase builds its servlet address from.
 * switchHost2 keeps a URL's path and query but moves it to the protocol, host and port configured
 * for a transaction code.
 */
package com.solvodor.framework.service;

import android.content.Context;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.listener.SessionManager;
import com.solvodor.framework.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端方法代理。
 */
public class CcbClientProxy {
	
	/**
	 * 获取资源定义信息。
	 */
	public static String convertText(String key) {
		return ConfigStore.getValue(key);
	}
	
	/**
	 * 获取资源定义信息。
	 */
	public static String convertTextWithFlag(String key) {
		return ConfigStore.getValueWithFlag(key, true);
	}
	
	/**
	 * 获取客户端缓存值。
	 */
	public static String getCachedValue(String key) {
		// Never returns null: a missing params map or a missing key both yield "".
		String value = "";
		Map<String, String> params = NetworkConfig.getParams();
		if (params != null) {
			value = params.get(key);
			if (value == null) {
				value = "";
			}
		}
		return value;
	}
	
	/**
	 * 分析量统计。
	 */
	public static void launch(Context context, String eventId, Map<String, String> args, Map<String, String> labels) {
		// Both maps are cast to HashMap, so callers must pass HashMap instances or null; any other
		// Map type throws ClassCastException.
		AnalyticsRouter.track(context, eventId, (HashMap<String, String>)args, (HashMap<String, String>)labels);
	}
	
	/**
	 * 获得交易流水号。
	 */
	public static int getClientCode() {
		return SessionManager.getCounterValue();
	}
	
	/**
	 * 获得渠道号(通讯通道)。
	 */
	public static String getChannelId() {
		return UrlConfig.getMobileUrl();
	}
	
	/**
	 * 获得交易服务器地址。
	 */
	public static String getDeviceId() {
		return UrlConfig.getMobileCcbUrl();
	}
	
	/**
	 * 获得渠道令牌。
	 */
	public static String getToken() {
		return UrlConfig.getIbsUrl();
	}
	
	/**
	 * 获得服务器地址。
	 */
	public static String getServerHost() {
		return UrlConfig.getDefaultMobileUrl();
	}
	
	/**
	 * 根据交易配置参数替换服务器地址。
	 */
	public static String switchHost2(String url, String txCode) {
		if (!NetworkConfig.hasP1Config()) return url;
		// A null url, or a null or blank txCode, returns the URL unchanged; txCode is trimmed
		// before the lookup.
		if (url == null || txCode == null || (txCode = txCode.trim()).length() == 0) {
			Logger.info("NTCcbClientMethodProxy", String.format("url or txCode is null in switchHost(%s, %s)", url, txCode));
			return url;
		}
		String servlet = NetworkConfig.getUrlFor(txCode);
		if (servlet == null || servlet.length() == 0) return url;
		try {
			URL oldUrl = new URL(url);
			URL newUrl = new URL(servlet);
			if (!oldUrl.getHost().equals(newUrl.getHost()) || !oldUrl.getProtocol().equals(newUrl.getProtocol()) || oldUrl.getPort() != newUrl.getPort()) {
				url = new URL(newUrl.getProtocol(), newUrl.getHost(), newUrl.getPort(), oldUrl.getFile()).toString();
			}
		} catch (MalformedURLException e) {
			// A malformed old or mapped URL is logged and the original URL is returned.
			Logger.warn("NTCcbClientMethodProxy", String.format("Failed to switchHost: old[%s]->new[%s], use old instead.", url, servlet), e);
		}
		return url;
	}
}
