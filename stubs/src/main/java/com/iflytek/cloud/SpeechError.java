package com.iflytek.cloud;

/**
 * Stands in for the iFlytek speech SDK's error object (SDK not served on Maven Central).
 */
public class SpeechError extends Exception {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	/** Description text, with the error code appended when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "（错误码：" + errorCode + "）" : description;
	}
}
