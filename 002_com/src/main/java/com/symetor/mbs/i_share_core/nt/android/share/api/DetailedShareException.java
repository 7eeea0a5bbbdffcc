package com.symetor.mbs.i_share_core.nt.android.share.api;

/**
 * 分享异常，另带给用户看的提示（"null"表示按分享结果显示默认提示）
 */
public class DetailedShareException extends ShareException {
	private static final long serialVersionUID = 1L;

	public DetailedShareException(String code, String errorMessage, String displayMessage) {
		super(code, errorMessage, displayMessage);
	}

	public DetailedShareException(ShareError error, String displayMessage) {
		super(error.getCode(), error.getOriginalMessage(), displayMessage);
	}
}
