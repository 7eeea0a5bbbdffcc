package com.symetor.mbs.i_share_core.nt.android.share.channel.tencent;

import android.app.Activity;

import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;
import com.symetor.mbs.i_share_core.nt.android.share.auth.ValueHolder;
import com.symetor.mbs.i_share_core.nt.android.share.channel.AbstractShareChannelAdapter;

/**
 * 腾讯微博分享渠道。该渠道的开放平台接口不可用，分享时报告渠道不可用。
 */
public class TencentChannel extends AbstractShareChannelAdapter {

	public TencentChannel(Activity activity) {
		super(activity);
	}

	@Override
	public void sendTo(ValueHolder userInfo, String shareText) throws Exception {
		throw unavailable();
	}

	@Override
	public void shareWithTitle(ValueHolder userInfo, String title, String shareText) throws Exception {
		throw unavailable();
	}

	@Override
	public String getChannelName() {
		return "TENCENT";
	}

	private ShareException unavailable() {
		ShareError error = ShareError.SHARECHANNLE_NOT_AVAILABLE;
		return new ShareException(error.getCode(), String.format(error.getDisplayMessage(), "腾讯微博"));
	}
}
