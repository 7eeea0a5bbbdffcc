/*
 * Base outcome of a decoding run, holding only a package-visible success flag.
 */
package com.garrorel.libvoicepay;

public class DecodeResult {
	/**
	 * 是否解码成功
	 */
	private boolean success=false;
	
	DecodeResult(boolean success){
		this.success=success;
	}

	boolean isSuccess() {
		return success;
	}

}
