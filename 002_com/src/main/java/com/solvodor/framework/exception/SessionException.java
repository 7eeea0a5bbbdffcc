package com.solvodor.framework.exception;

/**
 * 会话失效或需要重新登录的错误，错误码即登录渠道参数。
 */
public class SessionException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public SessionException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}

}
