package com.symetor.menu.dao;

import com.symetor.common.config.UrlConfig;

/**
 * 缴费菜单数据来源：生活缴费服务的地址
 */
public class PaymentMenuDao {
	public static final String TAG = UrlConfig.getLifeUrl();
}
