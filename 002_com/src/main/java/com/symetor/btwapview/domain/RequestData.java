package com.symetor.btwapview.domain;

/**
 * 菜单项(menuitem / menufunction)的数据
 */
public class RequestData {

	private String port;
	private String url;
	private String method;
	private String host;
	private String query;
	private String path;
	private BTCRequest config;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public BTCRequest getConfig() {
		return config;
	}

	public void setConfig(BTCRequest config) {
		this.config = config;
	}
}
