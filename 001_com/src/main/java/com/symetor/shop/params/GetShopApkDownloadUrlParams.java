package com.symetor.shop.params;

/**
 * 请求善融商城客户端下载地址
 */
public class GetShopApkDownloadUrlParams {

	public String isInfow;
}
