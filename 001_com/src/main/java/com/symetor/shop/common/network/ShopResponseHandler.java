package com.symetor.shop.common.network;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 善融商城请求的应答处理：HTTP 200 的应答体按 T 解析后调用 processResponseOkData()，
 * 其余情况调用 onFailure。回调在主线程执行。
 */
public abstract class ShopResponseHandler<T> {

	protected final Context context;

	/** 解析后的应答数据 */
	protected T responseData;

	public ShopResponseHandler(Context context) {
		this.context = context;
	}

	public abstract void processResponseOkData();

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			responseData = new Gson().fromJson(new String(responseBody, "UTF-8"), dataType());
		} catch (Exception e) {
			onFailure(statusCode, headers, responseBody, e);
			return;
		}
		processResponseOkData();
	}

	private Type dataType() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return Object.class;
	}
}
