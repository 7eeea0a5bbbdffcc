/*
 * Logout request with marked fields. Unlike in login, ClientType defaults to "0" and can be
 * changed; the constructor sets txCode.
 */
package com.symetor.onlinechat.network;

public class LogoutRequest extends ApiRequest {

	/**
	 * 柜员号
	 */
	@BaseRequest.Field2
	public String CCB_EMPID = "";

	/**
	 * 客户端类型
	 */
	@BaseRequest.Field2
	public String ClientType = "0";

	/**
	 * 会话密钥
	 */
	@BaseRequest.Field2
	public String SessionKey= "";


	public LogoutRequest() {
		super();
		txCode = "PP3042";
	}

}
