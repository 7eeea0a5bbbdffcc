/*
 * Keeps the fields of a parsed CRL as fastparser Item objects, plus a Vector for serial numbers,
 * and offers final getters for the issuer, the update times, the serials and the signature parts.
 * The two-argument constructor passes the bytes and an Item's offset and length to parse.
 */
package cn.com.brivotia.netsign.asn1.x509;

import cn.com.brivotia.jce.provider.fastparser.Item;

import com.edog.ELibrary;

import java.util.Vector;

/**
 * X.509 CRL structure parser.
 */

public class FX509CRL {
    private Item version;
    private Item signature;
    private Item issuer;
    private Item thisUpdate;
    private Item nextUpdate;
    /**
     * This field and crlExtensions start as empty Items rather than null, unlike the other Item
     * fields.
     */
    private Item revokedCertificates = new Item();
    private Item crlExtensions = new Item();
    private Item signatureAlgorithm;
    private Item signatureValue;

    private Item nTBSCertList;
    /**
     * It has an initial capacity of 0, so the Vector allocates storage on its first add.
     */
    private Vector vsn = new Vector(0);

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NjMw");
    }

    /**
     * Creates a new instance of FX509CRL
     */
    public FX509CRL() {

    }

    /**
     * A null it throws NullPointerException when it.offset is read, before parse is reached.
     */
    public FX509CRL(byte[] data, Item it) {
        this.parse(data, it.offset, it.length);
    }


    /**
     * Parse CRL.
     */

    public void parse(byte[] data, int offset, int length) {

    }

    private void fetchSN(byte buf[], int offset, int length, Vector v) {

    }

    public final Item getIssuer() {
        return null;
    }

    public final Item getThisUpdate() {
        return null;
    }

    public final Item getNextUpdate() {
        return null;
    }

    public final Vector getRevokedCertificateSNs() {
        return null;
    }

    public final Item getSignatureAlgorithm() {
        return null;
    }

    public final Item getSignatureValue() {
        return null;
    }

    static byte[] readCRL(String path) throws Exception {
        return null;
    }

    public static void main(String[] args) throws Exception {
    }
}
