package com.symetor.common.config;

import android.content.Context;

import com.symetor.base.CcbApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * 各通道的服务器地址。取自随应用发布的assets/server.properties(bank.server.host、bank.server.port);
 * 同名的Java系统属性优先, 测试可借此指向进程内的服务器。
 */
public class UrlConfig {

	private static final String FILE = "server.properties";

	private static Properties settings;

	/** 行情图数据地址 */
	public static String marketTrendUrl = getMobileUrl() + get("path.marketTrend", "/mbs_web/invest_metal_marketTrendList.do");

	/** 数据采集规则/上传地址, 运行时由服务器参数改写 */
	public static String ruleUrl = getMobileUrl() + get("path.collectRule", "/dataacq/mbs?TXCODE=C10005");

	public static String uploadUrl = getMobileUrl() + get("path.collectUpload", "/dataacq/mbs?TXCODE=C10006");

	/** 行情推送服务器 */
	public static String pmtcHost = get("bank.server.host", "127.0.0.1");

	public static int pmtcPort = Integer.parseInt(get("quote.server.port", "18090"));

	private static synchronized Properties settings() {
		if (settings == null) {
			Properties p = new Properties();
			Context context = CcbApplication.getInstance();
			if (context != null) {
				try {
					InputStream in = context.getAssets().open(FILE);
					p.load(in);
					in.close();
				} catch (Exception e) {
					// 缺省设置见get
				}
				settings = p;
			} else {
				return p;
			}
		}
		return settings;
	}

	private static String get(String key, String def) {
		String value = System.getProperty(key);
		if (value == null || value.length() == 0) {
			value = settings().getProperty(key, def);
		}
		return value.trim();
	}

	/**
	 * 所有通道共用一台服务器, 按报文内容(交易码)区分
	 */
	private static String server() {
		return "http://" + get("bank.server.host", "127.0.0.1") + ":" + get("bank.server.port", "18080");
	}

	public static String getMobileUrl() {
		return server();
	}

	public static String getDefaultMobileUrl() {
		return server();
	}

	public static String getMobileCcbUrl() {
		return server();
	}

	public static String getBaseUrl() {
		return server();
	}

	public static String getIbsUrl() {
		return server();
	}

	public static String getLifeUrl() {
		return server();
	}

	/** 交通违法查询（交管局网站） */
	public static String getTrafficPoliceUrl() {
		return server();
	}

	public static String getLifeBackupUrl() {
		return server();
	}

	public static String getStoreUrl() {
		return server();
	}

	/** 行情走势图（分时、日线、周线、月线） */
	public static String getTrendChartUrl() {
		return server();
	}

	public static String getYinxinUrl() {
		return server();
	}

	public static String getVchatUrl() {
		return server();
	}

	public static String getVchatHttpUrl() {
		return server();
	}

	public static String getJinianbiUrl() {
		return server();
	}

	public static String getFlashDataUrl() {
		return server();
	}

	public static String getCollectUrl() {
		return server();
	}

	public static String getSnsUploadUrl() {
		return server();
	}
}
