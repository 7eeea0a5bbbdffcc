/*
 * Wraps one DER-encoded X.509 certificate as a java.security.cert.Certificate of type X.509. The
 * private constructor reads exactly one ASN.1 object from a stream, keeps its encoding, then
 * decodes those bytes again and splits the outer sequence. Element 0 is kept encoded as the signed
 * TBS bytes and passed to parseTBSCert, element 1 supplies the signature algorithm and its OID,
 * and element 2 supplies the signature bits. Since the constructor is private, outside code goes
 * through the static getInstance methods, which take a stream or an X509Certificate.
 */
package cn.com.brivotia.netsign.asn1.x509;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import com.edog.ELibrary;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfosecCertificate extends Certificate {
    private X509Certificate x509Cert;
    private byte[] pubKeyEncoded;
    private BigInteger sn;
    private Principal subject;
    private Principal issuerSubject;
    private String subjectStr;
    private String issuerSubjectStr;
    private String crldp;

    /**
     * There is one formatter per instance. The pattern has a 24-hour hour field and no zone field,
     * so its text is in the JVM default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date notBefore;
    private String notBeforeStr;
    private Date notAfter;
    private String notAfterStr;
    private AlgorithmIdentifier encryptAlg;
    /**
     * Fully qualified because this package has its own PublicKey class, which the simple name
     * would resolve to.
     */
    private java.security.PublicKey pubk;
    private String sigOID;
    private byte[] signature;
    private byte[] tbsCert;
    private byte[] certEncoded;
    private X509Extensions extensions;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NjMy");
    }

    /**
     * Reads one complete DER object from the stream, then splits the certificate into its three
     * top-level elements.
     */
    private InfosecCertificate(InputStream inStream) throws IOException {
        // Sets the type string that Certificate.getType returns.
        super("X.509");
        // The object's own length field decides how many bytes are read from the stream.
        certEncoded = new ASN1InputStream(inStream).readObject().getEncoded();
        // The outer object must be a SEQUENCE, or getInstance throws.
        ASN1Sequence seq = ASN1Sequence.getInstance((new ASN1InputStream(this.certEncoded)).readObject());

        ASN1Sequence asn1sequence = ASN1Sequence.getInstance(seq.getObjectAt(0));

        // Kept as encoded because the X.509 signature is computed over these exact bytes.
        this.tbsCert = asn1sequence.getEncoded();

        // Runs before the signature fields below are set, so it cannot use sigOID or signature.
        parseTBSCert(asn1sequence);

        ASN1Sequence asn1sequence1 = ASN1Sequence.getInstance(seq.getObjectAt(1));
        encryptAlg = AlgorithmIdentifier.getInstance(asn1sequence1.getObjectAt(0));
        // getId gives the OID as dotted-decimal text.
        sigOID = encryptAlg.getObjectId().getId();
        // getBytes returns the bit string's content octets without the unused-bits count. An outer
        // sequence with fewer than three elements makes one of the getObjectAt calls fail.
        signature = DERBitString.getInstance(seq.getObjectAt(2)).getBytes();
    }

    public X509Certificate getX509Cert() {
        return null;
    }


    public X509Extensions getExtensions() {
        return null;
    }

    private void parseTBSCert(ASN1Sequence aasn1sequence) {

    }

    private void parseExtensions() {

    }

    private void parseCRLDP() {

    }

    public String getCRLDP() {
        return null;
    }

    public String getSubjectDNStr() {
        return null;
    }

    public String getIssuerDNStr() {
        return null;
    }

    public Principal getSubjectDN() {
        return null;
    }

    @Override
    public java.security.PublicKey getPublicKey() {
        return null;
    }

    public byte[] getPublicKeyEncoded() {
        return null;
    }

    public BigInteger getSerialNumber() {
        return null;
    }

    public Principal getIssuerDN() {
        return null;
    }

    public void checkValidity() throws CertificateNotYetValidException, CertificateExpiredException {
    }

    public static InfosecCertificate getInstance(InputStream inStream) throws IOException {
        return null;
    }

    public static InfosecCertificate getInstance(X509Certificate x509Cert) throws CertificateEncodingException, IOException {
        return null;
    }

    public AlgorithmIdentifier getEncryptAlg() {
        return null;
    }

    public String getSigAlgOID() {
        return null;
    }

    public byte[] getSignature() {
        return null;
    }

    public byte[] getTBSCertificate() {
        return null;
    }

    public Date getNotBefore() {
        return null;
    }

    public String getNotBeforeStr() {
        return null;
    }

    public Date getNotAfter() {
        return null;
    }

    public String getNotAfterStr() {
        return null;
    }

    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }

    public String toString() {
        return null;
    }

    public void verify(java.security.PublicKey pk) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
    }

    public void verify() throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException, CryptoException {
    }

    /**
     * currentTime and ocspTimeoutMS are long values, and checkCertValidity takes the same pair.
     */
    public void VerifyCert(InfosecCertificate caCert, byte[] blacklist, boolean needCheckValidity, String ocspUrl, long currentTime, long ocspTimeoutMS) throws Exception {

    }

    private boolean checkCertValidity(long currentTime, long ocspTimeoutMS) {
        return false;
    }

    public static void main(String[] args) {
    }

    @Override
    public void verify(java.security.PublicKey key, String sigProvider)
            throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
    }
}
