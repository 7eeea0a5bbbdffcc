/*
 * Keeps each top-level field and each TBSCertificate field of an X.509 certificate as a fastparser
 * Item, with a final getter for each. The two-argument constructor passes the bytes and the Item's
 * offset and length to parse, so a certificate can sit inside a larger buffer. isRoot and isEqual
 * each take two (array, offset, length) regions. A static getTbsCertificate overload works on a
 * plain byte array without an instance.
 */
package cn.com.brivotia.netsign.asn1.x509;

import cn.com.brivotia.jce.provider.fastparser.Item;

import com.edog.ELibrary;

/**
 * X.509 certificate structure parser.
 */
public class FX509Certificate {

    private Item tbsCertificate = new Item();
    private Item signatureAlgorithm = new Item();
    private Item signatureValue = new Item();

    private Item version = new Item();
    private Item serialNumber = new Item();
    private Item signature = new Item();
    private Item issuer = new Item();
    private Item validity = new Item();
    private Item subject = new Item();
    private Item subjectPublicKeyInfo = new Item();
    /**
     * Unlike the fields above, this field and subjectUniqueID start as null rather than as empty
     * Items.
     */
    private Item issuerUniqueID;
    private Item subjectUniqueID;

    private Item extensions = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NjMx");
    }

    /**
     * Creates a new instance of FX509Certificate
     */
    public FX509Certificate() {
    }

    /**
     * A null it throws NullPointerException when it.offset is read, before parse runs.
     */
    public FX509Certificate(byte[] data, Item it) {
        this.parse(data, it.offset, it.length);
    }

    public void parse(byte[] data, int offset, int length) {
    }

    public final boolean isRoot(byte[] data1, int offset1, int length1,
                                byte[] data2, int offset2, int length2) {
        return false;
    }

    public final boolean isEqual(byte[] data1, int offset1, int length1,
                                 byte[] data2, int offset2, int length2) {
        return false;
    }

    public final Item getTbsCertificate() {
        return null;
    }

    /**
     * Because it is static, it can be called without constructing and parsing an instance. It
     * shares its name with the instance getter but has a different parameter list.
     */
    public static final byte[] getTbsCertificate(byte[] data) {
        return null;
    }


    public final Item getSignatureAlgorithm() {
        return null;
    }

    public final Item getSignatureValue() {
        return null;
    }

    public final Item getVersion() {
        return null;
    }

    public final Item getSerialNumber() {
        return null;
    }

    public final Item getSignature() {
        return null;
    }

    public final Item getIssuer() {
        return null;
    }

    public final Item getValidity() {
        return null;
    }

    public final Item getSubject() {
        return null;
    }

    public final Item getSubjectPublicKeyInfo() {
        return null;
    }

    public final Item getIssuerUniqueID() {
        return null;
    }

    public final Item getSubjectUniqueID() {
        return null;
    }

    public final Item getExtensions() {
        return null;
    }
}
