package com.symetor.shop.entity;

/**
 * 善融商城应答：活动页地址
 */
public class ShopActiveUrl {

	/** 活动页地址 */
	public String activePageUrl;
}
