/*
 * Login request whose marked fields carry the user id, SecStr, session key and CCB_EMPID. UserType
 * and ClientType are final at "1", and the constructor sets the inherited txCode.
 */
package com.symetor.onlinechat.network;

/**
 * 登录请求
 *
 */
public class LoginRequest extends ApiRequest {

	/**
	 * 用户编号
	 */
	@BaseRequest.Field2
	public String UserId = "";

	/**
	 * 用户类别
	 */
	@BaseRequest.Field2
	public final String UserType = "1";

	/**
	 * 客户端类型
	 */
	@BaseRequest.Field2
	public final String ClientType = "1";

	/**
	 * 登录用户密码
	 */
	@BaseRequest.Field2
	public String SecStr = "";

	/**
	 * 会话密钥
	 */
	@BaseRequest.Field2
	public String SessionKey = "";

	/**
	 * 柜员号
	 */
	@BaseRequest.Field2
	public String CCB_EMPID = "";


	public LoginRequest() {
		super();
		// Set after super(), so it replaces any value set by the parent constructor.
		txCode = "PP3004";
	}

}
