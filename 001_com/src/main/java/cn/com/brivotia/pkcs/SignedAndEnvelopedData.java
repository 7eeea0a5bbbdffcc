/*
 * Models signed-and-enveloped data as six Item regions of an encoded buffer, plus an
 * EncryptedContentInfo object and a Vector for recipient entries. The Item constructor passes its
 * offset and length, with the shared byte array, to parse. The no-argument constructor leaves
 * every field in the state it was given at declaration.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.util.Vector;

/**
 * Description of SignedAndEnvelopedData:
 * <p></p>
 * 签名数字信封数据
 */
public class SignedAndEnvelopedData {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njg4");
    }

    private int       version;
    private Item      recipientInfos = new Item();
    private Item      digestAlgorithms = new Item();
    private Item      encryptedContentInfo = new Item();
    private Item      certificates = new Item();
    private Item      crls = new Item();
    private Item      signerInfos = new Item();

    private EncryptedContentInfo   oEncryptedContentInfo   = new EncryptedContentInfo();
    /**
     * Initial capacity is 1, and the Vector grows as entries are added.
     */
    private Vector                 vRecipientInfo          = new Vector(1);

    public SignedAndEnvelopedData() {
    }

    public SignedAndEnvelopedData(byte[] data, Item item) {
        parse(data, item.offset, item.length);
    }

    public void parse(byte[] data, int offset, int length) {
    }

    public final Item getCertificates() {
        return null;
    }

    public final Item getCrls() {
        return null;
    }

    public final Item getSignerInfos() {
        return null;
    }

    public final EncryptedContentInfo getEncryptedContentInfo() {
        return null;
    }

    public final Vector getRecipientInfo() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public Item getDigestAlgorithms() {
        return null;
    }
}
