/*
 * Holds a CertificateParameters reference given at construction, byte-array fields named for the
 * parts of an X.509 TBSCertificate, and fields for the signature and the to-be-signed bytes. It
 * extends DERObjectGenerate, so the public helpers for extension lists, algorithm OIDs and DNs can
 * be called on it. Building the TBS part and building the certificate are separate public entry
 * points. Validity and public-key info each have a private helper, so only code inside this class
 * can call those two.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.io.IOException;

/**
 * generate certificate with certificate parameters
 *
 */
public class CertificateGenerater extends DERObjectGenerate
{
	private byte[] version;
	private byte[] serialNumber;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] validity;
	private byte[] subject;
	private byte[] publicKeyInfo;
	private byte[] extensions;
	
	private byte[] signature;
	/**
	 * Set by the constructor exactly as passed in, with no copy and no null check.
	 */
	private CertificateParameters para;
	private byte[] tbs;
	
	/**
	 * Runs after DERObjectGenerate's static block, because a superclass is initialized before its
	 * subclass.
	 */
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjI3");
	}
	
	public CertificateGenerater(CertificateParameters para)
	{
		this.para = para;
	}
	
	public byte[] generateTBSCertificate() throws IOException
	{
		return null;
	}
	
	public byte[] generateCertificate()
	{
		return null;
	}

	public CertificateParameters getPara()
	{
		return null;
	}

	public void setPara(CertificateParameters para)
	{
	}

	public byte[] getVersion()
	{
		return null;
	}

	public void setVersion(byte[] version)
	{
	}

	public byte[] getSerialNumber()
	{
		return null;
	}

	public void setSerialNumber(byte[] serialNumber)
	{
	}

	public byte[] getSignatureAlg()
	{
		return null;
	}

	public void setSignatureAlg(byte[] signatureAlg)
	{
	}

	public byte[] getIssuer()
	{
		return null;
	}

	public void setIssuer(byte[] issuer)
	{
	}

	public byte[] getValidity()
	{
		return null;
	}

	public void setValidity(byte[] validity)
	{
	}

	public byte[] getSubject()
	{
		return null;
	}

	public void setSubject(byte[] subject)
	{
	}

	public byte[] getPublicKeyInfo()
	{
		return null;
	}

	public void setPublicKeyInfo(byte[] publicKeyInfo)
	{
	}

	public byte[] getExtensions()
	{
		return null;
	}

	public void setExtensions(byte[] extensions)
	{
	}

	public byte[] getSignature()
	{
		return null;
	}

	public void setSignature(byte[] signature)
	{
	}

	public byte[] getTBSCert()
	{
		return null;
	}

	public void setTBSCert(byte[] tbs)
	{
	}
	
	private byte[] generateValidity()
	{
		return null;
	}
	
	private byte[] generatePublickeyInfo()
	{
		return null;
	}
}
