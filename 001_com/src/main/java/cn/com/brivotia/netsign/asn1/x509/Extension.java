/*
 * Holds one extension as an OID string, a critical flag and a raw byte-array value.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

public class Extension 
{
	private String oid;
	/**
	 * A boolean field starts as false until it is set.
	 */
	private boolean critical;
	private byte[] value;
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjI5");
	}
	
	public String getOid()
	{
		return null;
	}
	public void setOid(String oid)
	{
	}
	public boolean isCritical()
	{
		return false;
	}
	public void setCritical(boolean critical)
	{
	}
	public byte[] getValue()
	{
		return null;
	}
	public void setValue(byte[] value)
	{
	}
	
	
}
