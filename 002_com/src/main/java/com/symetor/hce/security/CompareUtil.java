/*
 * Compares two byte ranges as unsigned values.
 */
package com.symetor.hce.security;

public class CompareUtil {

	/**
	 * Returns 1 or -1 at the first differing byte, 0 when len bytes match or len is not positive,
	 * and 2 for a null array, a start past the array's end, or an index that throws. Bytes are
	 * masked to 0..255, so 0x80 ranks above 0x7F.
	 */
	public static final byte compareBytes(byte[] srcBytes, short start, byte[] desBytes, short desStart, short len) {
		if (desBytes == null || srcBytes == null) {
			return 2;
		}
		if(!(start <= srcBytes.length && desStart <= desBytes.length)) {return 2;}
		for (int i = 0; i < len; i++) {
			short srcValue, desValue;
			try {
				srcValue = (short) ((srcBytes[(short) (start + i)]) & 0x00FF);
				desValue = (short) ((desBytes[(short) (desStart + i)]) & 0x00FF);
				if (srcValue > desValue) {
					return 1;
				} else if (srcValue < desValue) {
					return -1;
				} 
			} catch (Exception e) {return 2;}

		}
		return 0;
	}

	
}
