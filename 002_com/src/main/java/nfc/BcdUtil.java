package nfc;

/**
 * Packed BCD reader for card log entries.
 */
public class BcdUtil {

	/**
	 * Reads len bytes of packed BCD from offset as a decimal number: 14 30 59 gives 143059.
	 */
	public static int fromBcd(byte[] data, int offset, int len) {
		int ret = 0;
		for (int i = offset; i < offset + len && i < data.length; i++) {
			ret = ret * 100 + ((data[i] >> 4) & 0x0F) * 10 + (data[i] & 0x0F);
		}
		return ret;
	}
}
