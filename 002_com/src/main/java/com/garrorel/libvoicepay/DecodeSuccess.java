package com.garrorel.libvoicepay;

/**
 * Successful result: the decoder's output array, status first ("VCBA_NOERROR"), then card number,
 * CVN2, expiry date, verification info and the message the card sent.
 */
public class DecodeSuccess extends DecodeResult {
	private String[] results;

	public DecodeSuccess(String[] results) {
		super(true);
		this.results = results;
	}

	public String[] getResults() {
		return results;
	}
}
