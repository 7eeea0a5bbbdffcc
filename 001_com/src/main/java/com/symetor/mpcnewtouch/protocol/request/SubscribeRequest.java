package com.symetor.mpcnewtouch.protocol.request;

/**
 * Subscribes to quotes (type 0x02): request id, instrument count and codes, then the field keys
 * wanted; the server answers with type 33 packets carrying those fields.
 */
public class SubscribeRequest extends RequestRegistry {

	public static final byte TYPE = 0x02;

	public SubscribeRequest(int requestId, short count, String[] codes, short[] fields) throws Exception {
		super(TYPE);
		writeInt(requestId);
		writeShort(count);
		for (int i = 0; i < count; i++) {
			writeString(codes[i]);
		}
		int fieldCount = fields == null ? 0 : fields.length;
		writeShort(fieldCount);
		for (int i = 0; i < fieldCount; i++) {
			writeShort(fields[i]);
		}
	}
}
