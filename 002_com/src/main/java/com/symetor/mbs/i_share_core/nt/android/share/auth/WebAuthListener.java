package com.symetor.mbs.i_share_core.nt.android.share.auth;

/**
 * 网页授权过程的回调
 */
public interface WebAuthListener {

	/** 是否由监听者处理该地址（如授权回调地址） */
	boolean shouldOverrideUrl(String url);

	void onUrlLoaded(String url);

	void onError(int errorCode, String description, String failingUrl);

	void onCancel();
}
