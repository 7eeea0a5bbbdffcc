/*
 * Represents one signer entry, the SEQUENCE described in the class comment, with an Item per
 * field. Extra Items hold the set and sequence forms of the authenticated and unauthenticated
 * attributes. The two parsing constructors take either an explicit start and length or an Item's
 * offset and length. The no-argument constructor leaves every reference field null and the version
 * at zero.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

/**
 * Description of SignerInfo:
 * <p></p>
 * <SignerInfo> ::= SEQUENCE {
 * <p></p>
 * version Version,
 * <p></p>
 * issuerAndSerialNumber IssuerAndSerialNumber,
 * <p></p>
 * digestAlgorithm DigestAlgorithmIdentifier,
 * <p></p>
 * authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL,
 * <p></p>
 * digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 * <p></p>
 * encryptedDigest EncryptedDigest,
 * <p></p>
 * unauthenticatedAttributes [1] IMPLICIT Attributes OPTIONAL }
 * <p></p>
 * Version ::= INTEGER
 * <p></p>
 * EncryptedDigest ::= OCTET STRING
 * <p></p>
 * DigestAlgorithmIdentifier ::= AlgorithmIdentifier
 * <p></p>
 * DigestEncryptionAlgorithmIdentifier ::= AlgorithmIdentifier
 */
public class SignerInfo {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njkw");
    }

    public SignerInfo() {
    }

    public SignerInfo(byte[] data, int start, int length) {
        parse(data, start, length);
    }

    public SignerInfo(byte[] data, Item signerInfo) {
        parse(data, signerInfo.offset, signerInfo.length);
    }

    /**
     * These fields are declared after the constructors, but their initializers still run before
     * each constructor body, so parse, when called from a constructor, finds them already null.
     * All Item fields start null rather than as the empty Items the other classes here create. The
     * [0] and [1] attribute blocks are OPTIONAL in the structure, so an encoded entry need not
     * contain them.
     */
    private Item version = null;
    private Item issuerAndSerialNumber = null;
    private Item digestAlgorithm = null;
    private Item authenticatedAttributes = null;
    private Item digestEncryptionAlgorithm = null;
    private Item encryptedDigest = null;
    private Item unauthenticatedAttributes = null;
    private Item aaSet = null;
    private Item aaSequence = null;
    private Item uaSet = null;
    private Item uaSequence = null;
    /**
     * The only reference field that is not an Item; it also starts null.
     */
    private IssuerAndSerialNumber    oIssuerAndSerialNumber = null;

    /**
     * Kept as an int separate from the version Item and stays zero until it is assigned.
     */
    private int  signerInfoVersion = 0;

    public final Item getIssuerAndSerialNumber() {
        return null;
    }

    public final Item getIssuerAndSerialNumberObject() {
        return null;
    }

    public final Item getDigestAlgorithm() {
        return null;
    }

    public final Item getAaSet() {
        return null;
    }

    public final Item getAaSequence() {
        return null;
    }

    public final Item getDigestEncryptionAlgorithm() {
        return null;
    }

    public final Item getEncryptedDigest() {
        return null;
    }

    public final Item getUaSet() {
        return null;
    }

    public final Item getUaSequence() {
        return null;
    }

    public final Item getUnauthenticatedAttributes() {
        return null;
    }

    public final Item getAuthenticatedAttributes() {
        return null;
    }

    public final int getSignerInfoVersion() {
        return 0;
    }

    public void parse(byte[] data, int offset, int length) {
    }
}
