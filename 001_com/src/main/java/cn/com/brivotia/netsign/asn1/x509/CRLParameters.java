/*
 * Groups the inputs for a CRL as plain fields: a signature-algorithm OID string, an issuer string,
 * two Date values and two untyped lists.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.Date;

public class CRLParameters
{
	private String signatureAlgOid;
	private String issuer;
	private Date thisUpdate;
	private Date nextUpdate;
	/**
	 * Starts as an empty ArrayList rather than null; the list is raw, so element types are not
	 * checked at compile time.
	 */
	private ArrayList revokedCertificates = new ArrayList();
	private ArrayList crlExtensions = new ArrayList();
	
	/**
	 * Runs once, when the class is first initialized.
	 */
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjI2");
	}
	
	public String getSignatureAlgOid()
	{
		return null;
	}
	
	public void setSignatureAlgOid(String signatureAlgOid)
	{
	}
	public String getIssuer()
	{
		return null;
	}
	
	public void setIssuer(String issuer)
	{
	}
	
	public Date getThisUpdate()
	{
		return null;
	}
	
	public void setThisUpdate(Date thisUpdate)
	{
	}
	
	public Date getNextUpdate()
	{
		return null;
	}
	
	public void setNextUpdate(Date nextUpdate)
	{
	}
	
	public ArrayList getRevokedCertificates()
	{
		return null;
	}
	
	public void setRevokedCertificates(ArrayList revokedCertificates)
	{
	}
	
	public ArrayList getCrlExtensions()
	{
		return null;
	}
	
	public void setCrlExtensions(ArrayList crlExtensions)
	{
	}
}
