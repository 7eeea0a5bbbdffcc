/*
 * Declares helpers that return byte arrays for an extension list, one Extension, an algorithm OID
 * string and a DN string; both generator classes extend it.
 */
package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.io.IOException;
import java.util.ArrayList;

/**
 *  der encode class,generate objects's der 
 */
public class DERObjectGenerate {
	
	static {
		ELibrary.getLibrary().i1("MjY4NDM2NjI0");
	}
	
	public byte[] generateExtensions(ArrayList extensions)
	{
		return null;
	}
	
	
	/**
	 * Private, so subclasses can reach it only through this class's own methods.
	 */
	private byte[] generateExtension(Extension extension)
	{
		return null;
	}
	
	public byte[] generateSignatureAlg(String oid)
	{
		return null;
	}
	
	public byte[] generateDN(String dn) throws IOException
	{
		return null;
	}
	
}
