/*
 * Keeps a certificate serial number as a byte array plus a length. The number starts either as an
 * empty 32-byte buffer or as a copy of a slice of an encoded array, with the slice given directly
 * or through an Item.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.math.BigInteger;

/**
 * Description of SerialNumber:
 * <p></p>
 * 证书序列号
 */
public class SerialNumber {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njg3");
    }

    private byte[] sn = null;
    private int length;
    public static final int MAXLENGTH = 32;

    public SerialNumber() {
        sn = new byte[MAXLENGTH];
        length = 0;
    }

    public SerialNumber(byte[] data, int start, int length) {
        sn = new byte[length];
        this.length = length;
        if (length > 0) {
            // If the slice runs past the end of data, nothing is copied and sn stays zero-filled.
            if (start + length <= data.length) {
                System.arraycopy(data, start, sn, 0, length);
            }

        }
    }

    public SerialNumber(byte[] data, Item item) {
        this(data, item.offset, item.length);
    }

    public byte[] getSn() {
        return null;
    }

    public BigInteger getSerialNumber() {
        return null;
    }

    public void setSn(byte[] sn) {
    }

    public int getLength() {
        return 0;
    }

    public void setLength(int length) {
    }
}
