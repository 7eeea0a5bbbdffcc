/*
 * Lazily loads per-channel share settings through ConfigReader and caches them in one shared
 * instance. getAuthorizations builds app credentials for eight channels from the authorizations
 * section. getAccounts builds preset account names for three channels from the attendaccounts
 * section. Each map is built on its first call, and the same map is returned after that.
 */
package com.symetor.mbs.i_share_core.nt.android.share.config;

import com.symetor.mbs.i_share_core.nt.android.account.AccountInfo;
import com.symetor.mbs.i_share_core.nt.android.share.auth.AppCredentials;
import com.solvodor.framework.config.ConfigReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享配置：
 * 一、授权：各分享频道的应用授权信息;
 * 二、预设：各分享频道需关注的第三方账号;
 */
public class ShareConfig {

	/**
	 * 配置了关注账号的频道
	 */
	private static final String[] ACCOUNT_CHANNELS = { "SINA",
												"TENCENT",
												"WEIXIN" };
	/**
	 * 配置了授权信息的频道
	 */
	private static final String[] AUTH_CHANNELS = { "SINA",
												"TENCENT",
												"WEIXIN",
												"RENREN",
												"KAIXIN",
												"NETEASE",
												"QQFRIEND",
												"QQZONE" };

	/**
     * 单例实例
     */
	private static ShareConfig instance = null;
	
	/**
	 * Keyed by channel name such as SINA; null until getAuthorizations first runs.
	 */
	private Map<String, AppCredentials> authorizations = null;
	
	private Map<String, AccountInfo> accounts = null;

	/**
	 * 获取 ShareConfig 单例。
	 * @return ShareConfig 实例。
	 */
	public static synchronized ShareConfig getInstance() {
		if (instance == null) {
			instance = new ShareConfig();
		}
		return instance;
	}

	private ShareConfig() {}
	
	/**
	 * @return 所有频道对应的授权配置字典。
	 */
	public Map<String, AppCredentials> getAuthorizations() {
		if (authorizations == null) {
			authorizations = new HashMap<String, AppCredentials>();
			
			for (int i = 0; i < AUTH_CHANNELS.length; i ++) {
				AppCredentials authorization = new AppCredentials();
				
				String channelName = AUTH_CHANNELS[i];
				authorization.setAppId(ConfigReader.getValue(
						"authorizations", channelName, "appId"));
				authorization.setAppKey(ConfigReader.getValue(
						"authorizations", channelName, "appKey"));
				// The redirectUrl setting becomes the credential tag, the prefix the web login
				// listener watches for.
				authorization.setTag(ConfigReader.getValue(
						"authorizations", channelName, "redirectUrl"));
				authorization.setSecretKey(ConfigReader.getValue(
						"authorizations", channelName, "secretKey"));
				
				authorizations.put(channelName, authorization);
			}
		}
		return authorizations;
	}
	
	/**
	 * @return 各频道对应的预设第三方账号名字典。
	 */
	public Map<String, AccountInfo> getAccounts() {
		if (accounts == null) {
			accounts = new HashMap<String, AccountInfo>();
			
			for (int i = 0; i < ACCOUNT_CHANNELS.length; i ++) {
				// 初始化预设账号名称
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setAccountName(ConfigReader.getValue(
						"attendaccounts", ACCOUNT_CHANNELS[i], "accountName"));
				
				// Every listed channel gets an entry even when no account name is configured,
				// since the value read is stored as returned.
				accounts.put(ACCOUNT_CHANNELS[i], accountInfo);
			}
		}
		return accounts;
	}

}
