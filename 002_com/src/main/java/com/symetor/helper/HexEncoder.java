/*
 * Turns the first i bytes into 2*i characters, indexing the 16-entry table by each byte's high
 * then low nibble; masking with 15 keeps negative bytes in range.
 */
package com.symetor.helper;

public class HexEncoder {
    public static String toHex(byte[] bArr, int i) {
        byte[] bArr2 = new byte[(i * 2)];
        byte[] bArr3 = new byte[]{(byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55, (byte) 56, (byte) 57, (byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70};
        for (int i2 = 0; i2 < i; i2++) {
            bArr2[i2 * 2] = bArr3[(bArr[i2] >> 4) & 15];
            bArr2[(i2 * 2) + 1] = bArr3[bArr[i2] & 15];
        }
        return new String(bArr2).toString();
    }
}
