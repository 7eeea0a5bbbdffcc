package com.symetor.mpcnewtouch.protocol.request;

/**
 * Cancels subscriptions (type 0x03): id count, then the request ids.
 */
public class UnsubscribeRequest extends RequestRegistry {

	public static final byte TYPE = 0x03;

	public UnsubscribeRequest(short count, int[] requestIds) throws Exception {
		super(TYPE);
		writeShort(count);
		for (int i = 0; i < count; i++) {
			writeInt(requestIds[i]);
		}
	}
}
