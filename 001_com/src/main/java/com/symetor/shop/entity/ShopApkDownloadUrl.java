package com.symetor.shop.entity;

/**
 * 善融商城应答：客户端下载地址
 */
public class ShopApkDownloadUrl {

	/** 客户端下载地址 */
	public String apkDownloadUrl;
}
