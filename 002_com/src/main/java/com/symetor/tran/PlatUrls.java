/*
 * Builds the transaction platform URL from the configured backup base URL.
 */
package com.symetor.tran;

import com.symetor.common.config.UrlConfig;

public class PlatUrls {
	
	public static final String baseUrl = UrlConfig.getLifeBackupUrl();

	public static String getTranUrl() {
		return baseUrl + "/tran/WCCMainPlatV5";
	}
}
