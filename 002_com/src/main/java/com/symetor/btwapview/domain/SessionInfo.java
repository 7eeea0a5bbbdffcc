package com.symetor.btwapview.domain;

/**
 * 短信验证码重发(messageanchor)的数据：重发次数、短信序号、等待秒数、地址及重发请求
 */
public class SessionInfo {

	private String token;
	private String cookie;
	private String user;
	private String secret;
	private BTCRequest context;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public BTCRequest getContext() {
		return context;
	}

	public void setContext(BTCRequest context) {
		this.context = context;
	}
}
