package com.symetor.mobile.platform.exception;

/**
 * 网络异常，code 为错误码（如 "01"）
 */
public class NetworkException extends RuntimeException {

	private String code;

	public NetworkException() {
		super();
	}

	public NetworkException(String code) {
		super(code);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
