package com.solvodor.framework.sso;

import com.symetor.base.CcbApplication;

/**
 * 登录会话中保存的值。
 */
public class BtwStore {

	public static String getValue(String key) {
		return CcbApplication.getInstance().getSessionValue(key);
	}
}
