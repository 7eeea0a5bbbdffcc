package com.symetor.mobile.platform.exception;

/**
 * 报文解析异常
 */
public class ParseDataException extends RuntimeException {

	public ParseDataException() {
		super();
	}
}
