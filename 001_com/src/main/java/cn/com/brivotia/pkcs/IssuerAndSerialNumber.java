/*
 * Pairs an Item for the issuer with a SerialNumber object; both are null until set. parse is
 * private, so values can only come in through the two-argument constructor, which passes the
 * offset and length of itmData.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class IssuerAndSerialNumber {
    private Item issuer;
    private SerialNumber serialNumber;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njgx");
    }

    public IssuerAndSerialNumber() {
    }

    public IssuerAndSerialNumber(byte[] bData, Item itmData) {
        this.parse(bData, itmData.offset, itmData.length);
    }

    private void parse(byte[] bData, int offset, int len) {
    }

    public final Item getIssuer() {
        return null;
    }

    public final SerialNumber getSerialNumber() {
        return null;
    }
}
