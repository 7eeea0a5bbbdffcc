package com.solvodor.framework.exception;

/**
 * 服务异常：服务端应答非法或返回错误。
 */
public class ServiceException extends FrameworkException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}

}
