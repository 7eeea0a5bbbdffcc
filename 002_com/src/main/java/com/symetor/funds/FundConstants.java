package com.symetor.funds;

import com.symetor.common.config.UrlConfig;

/**
 * 基金界面使用的常量等
 */
public class FundConstants {
	/** 行情地址*/
	public static final String FUND_TYPES_URL = UrlConfig.getFlashDataUrl();
}
