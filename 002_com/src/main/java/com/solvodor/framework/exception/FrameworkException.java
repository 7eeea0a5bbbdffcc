package com.solvodor.framework.exception;

/**
 * 框架异常：交易、通讯或解析失败时抛出，可带错误码。
 */
public class FrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误码，可为空。 */
	private final String code;

	public FrameworkException(String message) {
		this(null, message, null);
	}

	public FrameworkException(Throwable cause) {
		super(cause);
		this.code = null;
	}

	public FrameworkException(String message, Throwable cause) {
		this(null, message, cause);
	}

	public FrameworkException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * 获取错误码。
	 */
	public String getCode() {
		return code;
	}

	public String getErrorCode() {
		return getCode();
	}

	/**
	 * 获取错误信息。
	 */
	public String getErrorMessage() {
		return getMessage();
	}

	/**
	 * 错误标识：有错误码时为错误码，否则为错误信息。
	 */
	public String getErrorKey() {
		return code != null ? code : getMessage();
	}

}
