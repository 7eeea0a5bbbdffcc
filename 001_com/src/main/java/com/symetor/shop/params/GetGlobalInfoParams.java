package com.symetor.shop.params;

/**
 * 请求善融商城全局信息
 */
public class GetGlobalInfoParams {

	public String osVersion;
	public String deviceType;
	public String devicePix;
	public String excUpdateTime;
}
