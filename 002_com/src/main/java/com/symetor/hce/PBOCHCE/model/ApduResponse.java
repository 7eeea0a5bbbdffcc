/*
 * Plain holder for one response element: a label with its byte payload, a length and an integer
 * code. getTag and getValue are aliases for getLabel and getPayload.
 */
package com.symetor.hce.PBOCHCE.model;

public class ApduResponse {
  
	private int length;
	private byte[] payload;
	private String label;
	private int code;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	
	

	/**
	 * Stores the array reference it is given, so later changes by the caller show through
	 * getPayload.
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	public ApduResponse() {
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public String getTag() {
		return getLabel();
	}

	public byte[] getValue() {
		return getPayload();
	}

}
