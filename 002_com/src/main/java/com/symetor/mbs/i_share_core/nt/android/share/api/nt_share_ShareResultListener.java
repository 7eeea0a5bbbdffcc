package com.symetor.mbs.i_share_core.nt.android.share.api;

/**
 * 分享结果回调
 */
public interface nt_share_ShareResultListener {

	/** 分享成功 */
	void onSuccess();

	/** 分享失败，参数为错误码 */
	void onFailed(String code);

	/** 分享参数有误，参数为错误信息 */
	void onError(String message);

	/** 用户确认分享内容 */
	void onConfirm();
}
