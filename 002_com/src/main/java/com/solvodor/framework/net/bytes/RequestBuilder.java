package com.solvodor.framework.net.bytes;

import com.solvodor.framework.request.json.JsonRequest;

import org.json.JSONException;

import java.util.Map;

/**
 * MBS JSON 网关交易请求，build 生成提交的表单。
 */
public class RequestBuilder extends JsonRequest {

	public Map<String, String> build() throws JSONException {
		return getData();
	}
}
