/*
 * Models signed data as Item regions of an encoded buffer, an int version, and ArrayLists for
 * digest algorithms, certificates, CRLs and signer entries. Both constructors call parse at once,
 * one with an explicit start and length and one with an Item's offset and length. Each instance is
 * therefore built against the caller's byte array.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Description of SignedData:
 * <p></p>
 * 签名数据
 */
public class SignedData {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njg5");
    }

    private static final int OPTIONS_NUM = 2;

    private Item version = new Item();
    /**
     * The version is kept as an int next to the version Item and starts at zero.
     */
    private int _ver     = 0;
    private Item digestAlgorithms = new Item();       // Item set
    private ArrayList daset = new ArrayList();
    private Item contentInfo = new Item();
    /**
     * Starts null, unlike the other reference fields here, which are created at declaration.
     */
    private ContentInfo oci = null;
    private ArrayList   vcerts = new ArrayList();
    private ArrayList   vcrls = new ArrayList();
    private ArrayList   vSignerInfos = new ArrayList();

    public SignedData(byte[] data, int start, int length) {
        parse(data, start, length);
    }

    public SignedData(byte[] data, Item item) {
        parse(data, item.offset, item.length);
    }

    public void parse(byte[] data, int offset, int length) {
    }

    public final Collection getDigestAlgorithms() {
        return null;
    }

    public final ContentInfo getContentInfo() {
        return null;
    }

    public Collection getCertificates() {
        return null;
    }

    public Collection getCrls() {
        return null;
    }

    public Collection getSignerInfos() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public byte[] getSignedContentTypeOID(byte[] data, Item rawData) {
        return null;
    }

    public Item getSignedContent() {
        return null;
    }
}
