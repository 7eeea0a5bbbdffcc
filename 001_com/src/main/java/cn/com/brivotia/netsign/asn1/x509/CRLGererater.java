/*
 * Holds a CRLParameters reference passed to the constructor, together with byte-array fields named
 * for the parts of an X.509 CRL, its signature and its to-be-signed body. Because it extends
 * DERObjectGenerate, the public helpers declared there for extension lists, algorithm OIDs and DN
 * strings can be called on it. Class initialization runs the static block below after the
 * superclass's own block.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.io.IOException;

public class CRLGererater extends DERObjectGenerate
{
	private byte[] version;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] thisUpdate;
	private byte[] nextUpdate;
	private byte[] revokedCertificates;
	private byte[] crlExtensions;
	
	private byte[] signature;
	/**
	 * The constructor stores this reference as given, with no copy and no null check.
	 */
	private CRLParameters para;
	private byte[] tbs;
	
	/**
	 * Runs once at class initialization; Java initializes DERObjectGenerate first, so its static
	 * block has already run by this point.
	 */
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjI1");
	}
	
	public CRLGererater(CRLParameters para)
	{
		this.para = para;
	}
	
	public byte[] generateCRL()
	{
		return null;
	}
	
	public byte[] generateTBSCRL() throws IOException
	{
		return null;
	}
	
	private byte[] generateRevokedCertificates()
	{
		return null;
	}
	
	public byte[] getSignature()
	{
		return null;
	}
	
	public void setSignature(byte[] signature)
	{
	}

	public byte[] getVersion()
	{
		return null;
	}

	public void setVersion(byte[] version)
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

	public byte[] getThisUpdate()
	{
		return null;
	}

	public void setThisUpdate(byte[] thisUpdate)
	{
	}

	public byte[] getNextUpdate()
	{
		return null;
	}

	public void setNextUpdate(byte[] nextUpdate)
	{
	}

	public byte[] getRevokedCertificates()
	{
		return null;
	}

	public void setRevokedCertificates(byte[] revokedCertificates)
	{
	}

	public byte[] getCrlExtensions()
	{
		return null;
	}

	public void setCrlExtensions(byte[] crlExtensions)
	{
	}

	public CRLParameters getPara()
	{
		return null;
	}

	public void setPara(CRLParameters para)
	{
	}

	public byte[] getTbs()
	{
		return null;
	}

	public void setTbs(byte[] tbs)
	{
	}
	
}
