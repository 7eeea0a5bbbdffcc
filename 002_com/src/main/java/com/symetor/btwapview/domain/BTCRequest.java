package com.symetor.btwapview.domain;

import java.util.HashMap;

/**
 * 一次 btwap 请求：地址(href)、方法、postfield 参数、setvar 变量
 */
public class BTCRequest {

	private String method;
	private String url;
	private HashMap<String, String> params;
	private HashMap<String, String> varMap;
	private HashMap<String, String> dbMap;

	public BTCRequest() {
	}

	public BTCRequest(String method, String url, HashMap<String, String> params,
			HashMap<String, String> varMap, HashMap<String, String> dbMap) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.varMap = varMap;
		this.dbMap = dbMap;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** go 标签的 href 即请求地址 */
	public String getHref() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/** 请求的属性即其参数（如 local） */
	public HashMap<String, String> getAttributes() {
		return params;
	}

	public HashMap<String, String> getVarMap() {
		return varMap;
	}

	public void setVarMap(HashMap<String, String> varMap) {
		this.varMap = varMap;
	}

	public HashMap<String, String> getDbMap() {
		return dbMap;
	}

	@Override
	public String toString() {
		return "method=" + method + ", url=" + url + ", params=" + params + ", vars=" + varMap;
	}
}
