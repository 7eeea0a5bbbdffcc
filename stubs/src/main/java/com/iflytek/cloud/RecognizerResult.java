package com.iflytek.cloud;

/**
 * Stands in for the iFlytek speech SDK's dictation result (SDK not served on Maven Central):
 * the result text in the SDK's JSON form ({"ws":[{"cw":[{"w":"..."}]}]}).
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
