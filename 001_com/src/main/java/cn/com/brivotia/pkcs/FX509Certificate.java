/*
 * Holds one Item per certificate field, all mapped onto a single byte array the caller keeps. The
 * two-argument constructor passes the span of itmCert to parse. isRoot and isEqual each take two
 * separate (array, offset, length) ranges, so the two encodings compared may live in different
 * arrays. A static getTbsCertificate works on a whole encoded certificate instead of on an
 * instance.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class FX509Certificate {
    /**
     * Every Item here is created empty (offset, length and tag size zero) except the two unique-ID
     * fields, which start null.
     */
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
    private Item issuerUniqueID; // defined but not implemented
    private Item subjectUniqueID; // defined but not implemented
    private Item extensions = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njc5");
    }

    public FX509Certificate() {
    }

    public FX509Certificate(byte[] bData, Item itmCert) {
        this.parse(bData, itmCert.offset, itmCert.length);
    }

    public void parse(byte[] bData, int offset, int len) {
    }

    /**
     * Both ranges are passed as raw triples rather than Items, so callers give offsets and lengths
     * explicitly.
     */
    public final boolean isRoot(byte[] bData1, int offset1, int len1,
                                byte[] bData2, int offset2, int len2) {
        return false;
    }

    public final boolean isEqual(byte[] bData1, int offset1, int len1,
                                 byte[] bData2, int offset2, int len2) {
        return false;
    }

    public final Item getTbsCertificate() {
        return null;
    }

    /**
     * Static and takes only the full certificate bytes, so no parsed instance is needed to call
     * it.
     */
    public final static byte[] getTbsCertificate(byte[] bCert) {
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
