package com.symetor.shop.params;

/**
 * 请求善融商城活动页地址
 */
public class GetShopActivePageUrlParams {

	public String isInfow;
}
