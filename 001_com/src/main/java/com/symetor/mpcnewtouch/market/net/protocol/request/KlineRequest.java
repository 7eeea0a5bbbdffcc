package com.symetor.mpcnewtouch.market.net.protocol.request;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;

/**
 * Asks for bars of one instrument (type 0x04): code, start and end time keys, bar count (negative
 * counts back from the end), period and a flag byte.
 */
public class KlineRequest extends RequestRegistry {

	public static final byte TYPE = 0x04;

	public KlineRequest(String code, long startTime, long endTime, int count, byte period, byte flag) throws Exception {
		super(TYPE);
		writeString(code);
		writeLong(startTime);
		writeLong(endTime);
		writeInt(count);
		writeByte(period);
		writeByte(flag);
	}
}
