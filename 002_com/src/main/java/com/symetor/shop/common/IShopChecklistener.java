package com.symetor.shop.common;

/**
 * 善融客户端检查/启动失败时的回调
 */
public interface IShopChecklistener {

	void onFailed();
}
