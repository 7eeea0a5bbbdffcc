package com.symetor.mbs.i_share_core.nt.android.share.auth;

import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各分享渠道的授权结果，进程内保存
 */
public class TokenCache {
	private static final TokenCache instance = new TokenCache();
	private final Map<ShareConfig.ShareChannelType, ValueHolder> tokens =
			new EnumMap<ShareConfig.ShareChannelType, ValueHolder>(ShareConfig.ShareChannelType.class);

	private TokenCache() {
	}

	public static TokenCache getInstance() {
		return instance;
	}

	public synchronized ValueHolder getToken(ShareConfig.ShareChannelType channel) {
		return tokens.get(channel);
	}

	public synchronized void saveToken(ShareConfig.ShareChannelType channel, ValueHolder token) {
		tokens.put(channel, token);
	}
}
