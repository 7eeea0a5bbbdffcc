package com.symetor.mpcnewtouch.protocol.request;

/**
 * First packet on a new connection (type 0x01, no body).
 */
public class HandshakeRequest extends RequestRegistry {

	public static final byte TYPE = 0x01;

	public HandshakeRequest() throws Exception {
		super(TYPE);
	}
}
