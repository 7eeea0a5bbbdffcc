package com.solvodor.framework.util;

import java.io.UnsupportedEncodingException;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 敏感参数加密（安全控件编码），服务端解开。
 */
public class ParamEncoder {

	public static String encode(String value) {
		try {
			return SafeManager.toSafeString(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
