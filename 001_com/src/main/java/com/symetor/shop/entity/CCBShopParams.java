package com.symetor.shop.entity;

/**
 * 跳转善融客户端时传递的业务参数（目标地址与用户信息）
 */
public class CCBShopParams {

	public String targetUrl;
	public String isInfow;
	public String sourceEuserId;
	public String sourceCustname;
	public String loginType;
	public String sourcePaperkind;
	public String sourcePaperid;
	public String mobile;
}
