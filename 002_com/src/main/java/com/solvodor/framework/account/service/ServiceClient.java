package com.solvodor.framework.account.service;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.sso.api.SessionService;

/**
 * 查询签约账户：即当前登录会话的账户（见 SessionService）。
 */
public class ServiceClient {

	private static ServiceClient instance = null;

	private ServiceClient() {
	}

	public static synchronized ServiceClient getInstance() {
		if (instance == null) {
			instance = new ServiceClient();
		}
		return instance;
	}

	public void queryAccounts(String channelId, FrameworkCallbacks.FieldListener listener) {
		SessionService.getInstance().querySession(channelId, listener);
	}
}
