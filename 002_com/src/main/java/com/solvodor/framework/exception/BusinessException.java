package com.solvodor.framework.exception;

/**
 * 业务异常：会话失效等需要重新登录的错误，错误码即登录渠道参数。
 */
public class BusinessException extends FrameworkException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}

	/**
	 * 重新登录时使用的参数（错误码）。
	 */
	public String getLoginParam() {
		return getCode();
	}

	public String getLoginData() {
		return getLoginParam();
	}

	public String getLoginInfo() {
		return getLoginParam();
	}

	public String getErrorInfo() {
		return getLoginParam();
	}

}
