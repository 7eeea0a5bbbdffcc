package com.symetor.common.listener;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求回调接口。
 */
public interface ResponseListener {

	/**
	 * 请求失败回调。
	 *
	 * @param context 应用上下文
	 * @param ex      异常信息
	 */
    void onError(Context context, Exception ex);

	/**
	 * 请求成功回调，data为JSON格式的响应数据。
	 *
	 * @param data JSON 响应体
	 */
    void onSuccess(JSONObject data);
}
