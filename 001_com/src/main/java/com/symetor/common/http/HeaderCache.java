package com.symetor.common.http;

/**
 * 手机银行会话的保活时间戳
 */
public class HeaderCache {

	private static final HeaderCache instance = new HeaderCache();

	private long timestamp;

	public static HeaderCache getInstance() {
		return instance;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
