/*
 * Holds a key algorithm OID string, an int length and raw key bytes. It is this package's own
 * class, not java.security.PublicKey, and CertificateParameters uses it for the subject key.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

public class PublicKey
{
	private String keyAlgOid;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int keyLength;
	private byte[] key;
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjM0");
	}
	
	public String getKeyAlgOid()
	{
		return null;
	}
	public void setKeyAlgOid(String keyAlgOid)
	{
	}
	public int getKeyLength()
	{
		return 0;
	}
	public void setKeyLength(int keyLength)
	{
	}
	public byte[] getKey()
	{
		return null;
	}
	public void setKey(byte[] key)
	{
	}
	
	
}
