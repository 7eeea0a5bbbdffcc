/*
 * Collects the parts of a PKCS#7 message. Certificates, CRLs, daset and signer infos are raw
 * ArrayLists. The signing certificate, digest, data and raw data are Items locating bytes inside
 * the message, and the two algorithm names are Strings. pkcs7SignedData takes the encoded bytes
 * and a verifyDigest string and returns a boolean. getPkcs7 takes an output byte array.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.security.PublicKey;
import java.util.ArrayList;

public class FastPkcs7 {
    private int contentType = 0;
    /**
     * All four lists start empty rather than null, and their element types are not fixed by the
     * code.
     */
    private ArrayList certs = new ArrayList();
    private ArrayList crls = new ArrayList();
    private ArrayList daset = new ArrayList();
    private ArrayList signerInfos = new ArrayList();
    private Item signCert = new Item();
    private String digestAlgorithm = null;
    private String digestEncryptionAlgorithm = null;
    private Item digest = new Item();
    private Item data = new Item();
    private Item rawData = new Item();
    /**
     * Unlike the other Item fields, this one is not initialized and stays null until assigned.
     */
    private Item contents;
    /**
     * Both start null; an instance holds them only once they are assigned.
     */
    private EnvelopedData envelopedData = null;
    private SignedAndEnvelopedData signedAndEnvelopedData = null;

    /**
     * Starts null, like pk.
     */
    private byte[] p7b;
    private PublicKey pk = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njgw");
    }

    public FastPkcs7() {
    }

    /**
     *
     * @param bp7s byte[]
     * @param verifyDigest String
     * @return boolean
     */
    public boolean pkcs7SignedData(byte[] bp7s, String verifyDigest) {
        return false;
    }

    public final EnvelopedData getEnvelopedData() {
        return null;
    }

    /**
     * getCerts()
     *
     * @return ArrayList
     */
    public final ArrayList getCerts() {
        return null;
    }

    /**
     * getCrls()
     *
     * @return ArrayList
     */
    public final ArrayList getCrls() {
        return null;
    }

    /**
     * getSignCert()
     *
     * @return Item
     */
    public final Item getSignCert() {
        return null;
    }

    /**
     * getDigestAlgorithm()
     *
     * @return String
     */
    public final String getDigestAlgorithm() {
        return null;
    }

    /**
     * getDigestEncryptionAlgorithm()
     *
     * @return String
     */
    public final String getDigestEncryptionAlgorithm() {
        return null;
    }

    /**
     * getDigest()
     *
     * @return Item
     */
    public final Item getDigest() {
        return null;
    }

    /**
     * getRawData()
     *
     * @return Item
     */
    public final Item getRawData() {
        return null;
    }

    /**
     * getPkcs7()
     *
     * @return byte[]
     */

    public byte[] getPkcs7(byte[] bout) {
        return null;

    }

    /**
     *
     * @return int
     */
    public int getContentType() {
        return 0;
    }

    /**
     * printSignerInfo()
     *
     * @param bData byte[]
     * @param itm SignerInfo
     */
    public void printSignerInfo(byte[] bData, SignerInfo itm) {
    }

}
