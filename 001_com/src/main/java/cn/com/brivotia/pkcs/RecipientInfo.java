/*
 * Holds one recipient entry as four Item regions, each created empty at declaration, next to four
 * further fields, three byte arrays and a String, that start null. parse receives the source
 * buffer together with an offset and a length.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class RecipientInfo {
    static {
        // Runs once, when the class is first initialized, before the no-argument constructor or
        // any other use of the class.
        ELibrary.getLibrary().i1("MjY4NDM2Njg2");
    }

    private Item      version = new Item();
    private Item      issuerAndSerialNumber = new Item();
    private Item      keyEncryptionAlgorithm = new Item();
    private Item      encryptedKey = new Item();

    private byte[]    bIssuerAndSerialNumber = null;
    private byte[]    encKey = null;
    private String    encryptedAlgorithmIdenfitier    = null;
    private byte[]    iv = null;
    public RecipientInfo() {
    }

    public void parse(byte[] data, int offset, int length) {
    }

    public final byte[] getEncKey() {
        return null;
    }

    public final String getEncryptedAlgorithmIdenfitier() {
        return null;
    }

    public final byte[] getIvParameter() {
        return null;
    }

    public final byte[] getIssuerAndSerialNumberBytes() {
        return null;
    }

    public final Item getVersion() {
        return null;
    }

    public final Item getIssuerAndSerialNumber() {
        return null;
    }

    public final Item getKeyEncryptionAlgorithm() {
        return null;
    }

    public final Item getEncryptedKey() {
        return null;
    }
}
