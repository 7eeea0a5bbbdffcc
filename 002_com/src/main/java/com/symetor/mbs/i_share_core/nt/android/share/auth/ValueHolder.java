package com.symetor.mbs.i_share_core.nt.android.share.auth;

import android.os.Bundle;

/**
 * 分享渠道的授权结果（如access_token）
 */
public class ValueHolder {
	private final Bundle values;

	public ValueHolder(Bundle values) {
		this.values = values == null ? new Bundle() : values;
	}
}
