/*
 * Carries a failed decoding outcome: it always passes false to DecodeResult and adds a numeric
 * code and a message.
 */
package com.garrorel.libvoicepay;

public class DecodeError extends DecodeResult{
	private int code=0;
	private String message=null;
	
	public DecodeError(int code, String message) {
		super(false);
		this.code=code;
		this.message=message;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
