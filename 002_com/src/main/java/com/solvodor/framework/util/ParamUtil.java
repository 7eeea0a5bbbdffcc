package com.solvodor.framework.util;

import com.solvodor.framework.service.CcbClientProxy;

/**
 * 客户端会话参数（登录后由服务器下发）。
 */
public class ParamUtil {

	public static String getValue(String key) {
		return CcbClientProxy.getCachedValue(key);
	}
}
