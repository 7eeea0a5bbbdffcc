package com.symetor.mobile.platform.http;

/**
 * 网络请求失败
 */
public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
