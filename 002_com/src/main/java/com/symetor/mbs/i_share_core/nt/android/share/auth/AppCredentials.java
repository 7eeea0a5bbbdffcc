package com.symetor.mbs.i_share_core.nt.android.share.auth;

/**
 * 分享渠道的应用凭据
 */
public class AppCredentials {
	private String appId;
	private String appKey;
	private String tag;// 授权回调地址
	private String secretKey;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
