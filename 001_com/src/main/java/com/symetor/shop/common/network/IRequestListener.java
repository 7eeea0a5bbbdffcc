package com.symetor.shop.common.network;

/**
 * 善融商城请求的结果回调
 */
public interface IRequestListener {

	void requestSuccess(String response);

	void failure();
}
