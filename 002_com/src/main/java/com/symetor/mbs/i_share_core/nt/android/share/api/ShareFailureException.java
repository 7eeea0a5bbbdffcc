package com.symetor.mbs.i_share_core.nt.android.share.api;

/**
 * 分享参数有误，分享未能开始
 */
public class ShareFailureException extends ShareException {
	private static final long serialVersionUID = 1L;

	public ShareFailureException(ShareError error) {
		super(error);
	}

	public ShareFailureException(String errorMessage, String code, String detail) {
		super(code, errorMessage, detail);
	}
}
