/*
 * Splits an IssuerAndSerialNumber SEQUENCE into the issuer Name as an Item and the serial number
 * as a SerialNumber, both built from the caller's array. Only the two-argument constructor sets
 * the fields, and it takes the SEQUENCE's value region; the no-argument constructor leaves both
 * null.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * SignerIdentifier ::= CHOICE {
 * issuerAndSerialNumber IssuerAndSerialNumber,
 * subjectKeyIdentifier [0] SubjectKeyIdentifier }
 *
 * SubjectKeyIdentifier ::= OCTET STRING
 *
 * IssuerAndSerialNumber ::= SEQUENCE {
 * issuer Name,
 * serialNumber CertificateSerialNumber }
 */
public class IssuerAndSerialNumber
{
    private Item issuer;
    private SerialNumber serialNumber;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM2NTcx");
    }

    public IssuerAndSerialNumber()
    {

    }

    public IssuerAndSerialNumber(byte[] data, Item item)
    {
        parse(data, item.offset, item.length);
    }

    /**
     * The first two elements are taken by position, so a sequence with fewer throws
     * IndexOutOfBoundsException.
     */
    private void parse(byte[] fullData, int offset, int length)
    {
        java.util.ArrayList parts = new java.util.ArrayList(2);
        DerUtil.parseSequence(fullData, new Item(offset, length, 0), parts);
        issuer = (Item) parts.get(0);
        serialNumber = new SerialNumber(fullData, (Item) parts.get(1));
    }

    /**
     * @return the serialNumber
     */
    final public SerialNumber getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @return the issuer
     */
    final public Item getIssuer()
    {
        return issuer;
    }
}
