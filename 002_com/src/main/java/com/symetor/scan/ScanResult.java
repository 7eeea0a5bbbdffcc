/*
 * Holds the outcome of a scan request: a success flag and the message to show.
 */
package com.symetor.scan;

public class ScanResult {
	//是否成功 true成功，false失败
	private boolean success;
	
	//消息
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
