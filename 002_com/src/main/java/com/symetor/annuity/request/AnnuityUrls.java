/*
 * Builds the single request address once, at class load, by appending a path decoded from
 * StringTable to UrlConfig.getIbsUrl(). The other three constants are aliases of it.
 */
package com.symetor.annuity.request;

import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;

public class AnnuityUrls{

	/** 完整请求地址 */
	public static final String url = buildUrl();
	public static final String URL = url;
	public static final String ANNUITY_URL = url;
	public static final String SERVICE_URL = url;

	/**
	 * 基础地址与路径合并成完整请求地址
	 *
	 * @return 全路径
	 */
	private static String buildUrl() {
		return UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
	}

}
