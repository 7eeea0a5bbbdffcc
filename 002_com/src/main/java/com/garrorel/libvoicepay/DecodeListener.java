package com.garrorel.libvoicepay;

/**
 * An asynchronous interface to receive decoding messages
 *
 */
public interface DecodeListener {

	void onStart();

	void onResult(DecodeResult result);

}
