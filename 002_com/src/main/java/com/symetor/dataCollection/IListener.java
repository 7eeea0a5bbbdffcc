package com.symetor.dataCollection;

/**
 * 采集请求的结果回调
 */
public interface IListener {
	void onListen(String message);

	void onCancelled();

	void onError(HttpClientUtil.VolleyError error);
}
