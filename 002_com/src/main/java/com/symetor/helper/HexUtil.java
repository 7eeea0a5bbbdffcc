/*
 * Converts between byte arrays and two-characters-per-byte text, high nibble first, using a
 * 16-entry table one way and Byte.decode of each digit the other.
 */
package com.symetor.helper;

public class HexUtil {
    public static String bytesToHex(byte[] bArr) {
        int length = bArr.length;
        byte[] bArr2 = new byte[(length * 2)];
        byte[] bArr3 = new byte[]{(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101, (byte) 102};
        for (int i = 0; i < length; i++) {
            bArr2[i * 2] = bArr3[(bArr[i] >> 4) & 15];
            bArr2[(i * 2) + 1] = bArr3[bArr[i] & 15];
        }
        return new String(bArr2).toString();
    }

    /**
     * Arrays.copyOf truncates to length or pads with zero bytes past the array's end.
     */
    public static String bytesToHex(byte[] bArr, int length) {
        return bytesToHex(java.util.Arrays.copyOf(bArr, length));
    }

    /**
     * Reads characters in pairs; an odd final character is ignored and any non-hex digit makes
     * Byte.decode throw NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = str.getBytes();
        byte[] bArr = new byte[(bytes.length / 2)];
        for (int i = 0; i < bArr.length; i++) {
            bArr[i] = hexPairToByte(bytes[i * 2], bytes[(i * 2) + 1]);
        }
        return bArr;
    }

    // Combines two hex digit characters (high nibble first) into one byte.
    public static byte hexPairToByte(byte b, byte b2) {
        // For example, 'a' and '5' give (10 << 4) ^ 5 = 165, stored as byte -91.
        return (byte) (Byte.decode("0x" + new String(new byte[]{b})).byteValue() << 4 ^ Byte.decode("0x" + new String(new byte[]{b2})).byteValue());
    }
}
