package com.symetor.shop.entity;

/**
 * 跳转善融客户端的参数：源/目标应用、跳转时间、有效时间及业务参数
 */
public class JumpParams {

	public String desapp;
	public String srcapp;
	public String jumptime;
	public String validtime;
	public CCBShopParams para;
}
