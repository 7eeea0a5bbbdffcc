/*
 * Splits the first four bytes of a hex string into integer fields and keeps the whole string in
 * rawHex; at least 8 hex digits are required.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

public class RecoveryHeader {
    public int byte2 = 0;
    public int byte3 = 0;
    public int byte7 = 0;
    public int keyIndex = 0;
    public String rawHex = "";
    public String typeHex = new String();

    public void parse(String hex) {
        int intValue = Integer.valueOf(hex.substring(0, 2), 16).intValue();
        // keyIndex is the top five bits of the first byte: 9F (159) gives 19. typeHex keeps that
        // byte as two lowercase digits.
        this.keyIndex = intValue >> 3;
        Integer.toString(this.keyIndex);
        this.typeHex = String.format("%1$02x", new Object[]{Integer.valueOf(intValue)});
        this.byte2 = Integer.valueOf(hex.substring(2, 4), 16).intValue();
        this.byte3 = Integer.valueOf(hex.substring(4, 6), 16).intValue();
        this.rawHex = hex;
        this.byte7 = Integer.valueOf(hex.substring(6, 8), 16).intValue();
    }
}
