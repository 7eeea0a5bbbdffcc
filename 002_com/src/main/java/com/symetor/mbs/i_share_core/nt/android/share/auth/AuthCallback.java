package com.symetor.mbs.i_share_core.nt.android.share.auth;

import android.os.Bundle;

/**
 * 渠道授权结果回调
 */
public interface AuthCallback {

	/** 用户取消授权 */
	void onComplete();

	void onSuccess(Bundle values);

	void onFailure(Throwable error);
}
