/*
 * Declares Item fields for the parts of a certificate revocation list and a Vector vsn. The
 * two-argument constructor passes the offset and length of nCRLPos to parse. A static readCRL
 * takes a file name and a main method is present.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.util.Vector;

// CRL实现类
public class FX509CRL {
    /**
     * These Items stay null until assigned, unlike revokedCertificates and crlExtensions, which
     * start empty.
     */
    private Item nTBSCertList;
    private Item version;
    private Item signature;
    private Item issuer;
    private Item thisUpdate;
    private Item nextUpdate;
    private Item revokedCertificates = new Item();
    private Item crlExtensions = new Item();
    private Item signatureAlgorithm;
    private Item signatureValue;
    /**
     * Created with capacity 0; fetchSN takes a Vector parameter of the same kind along with a byte
     * range.
     */
    private Vector vsn = new Vector(0);

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njc4");
    }

    public FX509CRL() {
    }

    public FX509CRL(byte[] crl, Item nCRLPos) {
        parse(crl, nCRLPos.offset, nCRLPos.length);
    }

    public void parse(byte[] bData, int offset, int len) {
    }

    private void fetchSN(byte[] crl, int offset, int len, Vector vsn) {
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

    /**
     * Declared to throw Exception, so callers, including main, must handle or rethrow it.
     */
    static byte[] readCRL(String filename) throws Exception {
        return null;
    }

    public static void main(String[] args) throws Exception {
    }

}
