package com.symetor.mpcnewtouch.market.net.protocol.request;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;

/**
 * Subscribes to the live snapshot of one instrument (type 0x05): request id, code and the time
 * key to start from.
 */
public class CodeRequest extends RequestRegistry {

	public static final byte TYPE = 0x05;

	public CodeRequest(int requestId, String code, long fromTime) throws Exception {
		super(TYPE);
		writeInt(requestId);
		writeString(code);
		writeLong(fromTime);
	}
}
