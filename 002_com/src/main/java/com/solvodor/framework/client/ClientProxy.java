package com.solvodor.framework.client;

import com.solvodor.framework.service.CcbClientProxy;

/**
 * 客户端参数与服务器地址，与 CcbClientProxy 相同。
 */
public class ClientProxy extends CcbClientProxy {

	/**
	 * 交易服务器地址。
	 */
	public static String getServerUrl() {
		return getDeviceId();
	}

	/**
	 * 按交易码替换服务器地址。
	 */
	public static String mapHostSwitch(String url, String txCode) {
		return switchHost2(url, txCode);
	}
}
