package com.symetor.mbs.i_share_core.nt.android.share.api;

/**
 * 带错误码的分享异常；detail为给用户看的提示
 */
public class ShareException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String code;
	private final String errorMessage;
	private final String detail;

	public ShareException(ShareError error) {
		this(error.getCode(), error.getOriginalMessage(), error.getDisplayMessage());
	}

	public ShareException(String code, String message) {
		this(code, message, message);
	}

	protected ShareException(String code, String errorMessage, String detail) {
		super(errorMessage);
		this.code = code;
		this.errorMessage = errorMessage;
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getDetail() {
		return detail;
	}
}
