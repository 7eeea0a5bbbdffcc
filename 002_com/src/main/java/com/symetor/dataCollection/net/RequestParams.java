package com.symetor.dataCollection.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
