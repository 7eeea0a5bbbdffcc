/*
 * Operation that ignores the request and returns one fixed JSONObject with phone, name, age, a
 * nested address and married, built from a string literal.
 */
package com.symetor.base.net;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 模拟json请求类
 *
 */
public class MockJsonRequester implements Operation {
	
	@Override
	public Object execute(RequestInfo command) throws JSONException {
		String jsonString = this.buildMockJson();
		// The string starts with a brace, so nextValue yields a JSONObject and the cast holds.
		return (JSONObject)new JSONTokener(jsonString).nextValue();
	}
	
	/**
	 * 返回模拟的json
	 * @return
	 */
	private String buildMockJson() {
		StringBuilder jsonb = new StringBuilder();
		jsonb.append("{");
		
		// 电话数组
		jsonb.append("\"phone\": [\"12345678\",\"87654321\"],");
		
		// 名字字符串
		jsonb.append("\"name\": \"demo_user01\",");
		
		// 年龄数字
		jsonb.append("\"age\": 100,");
		
		jsonb.append("\"address\": {");
		
		// 国家字符串
		jsonb.append("\"country\": \"china\",");
		// 省份字符串
		jsonb.append("\"province\": \"jiangsu\"");
		
		jsonb.append("},");
		// 是否已婚
		jsonb.append("\"married\": false");
		
		jsonb.append("}");
		
		return jsonb.toString();
	}
}
