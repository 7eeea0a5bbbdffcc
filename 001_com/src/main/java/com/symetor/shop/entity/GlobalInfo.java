package com.symetor.shop.entity;

/**
 * 善融商城应答：全局信息
 */
public class GlobalInfo {

	/** 商城分配给本应用的标识 */
	public String appId;
}
