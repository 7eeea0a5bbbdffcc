/*
 * One revoked entry: a serial number, a revocation Date and a list of extensions.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

public class RevokedCertificate
{
	/**
	 * BigInteger holds serial numbers wider than a long.
	 */
	private BigInteger revokedSerialNumber;
	private Date revokedTime;
	/**
	 * Starts as an empty raw list, not null.
	 */
	private ArrayList extensions = new ArrayList();
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjM1");
	}
	
	public BigInteger getRevokedSerialNumber()
	{
		return null;
	}
	
	public void setRevokedSerialNumber(BigInteger revokedSerialNumber)
	{
	}
	
	public Date getRevokedTime()
	{
		return null;
	}
	
	public void setRevokedTime(Date revokedTime)
	{
		
	}
	
	public ArrayList getExtensions()
	{
		return null;
	}
	
	public void setExtensions(ArrayList extensions)
	{	
	}
}
