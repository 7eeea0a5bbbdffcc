package cn.com.brivotia.netsign.asn1.x509;

import com.edog.ELibrary;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * certificate parameters
 *
 */
public class CertificateParameters
{	private String signatureAlgOid;				//	certificate signature algorithm'oid
	/**
	 * The spelling "serail" is part of the public getter and setter names, so renaming the field
	 * alone changes no callers.
	 */
	private BigInteger serailNumber;			//	certificate serail number
	private Date notBefore;						//	certificate not before time
	private Date notAfter;						//	certificate not after time
	private String subject;						//	subject dn
	/**
	 * Issuer dn, encoded alongside the subject dn.
	 */
	private String issuer;		
	/**
	 * This is the package's own PublicKey type, not java.security.PublicKey.
	 */
	private PublicKey subjectKeyInfo;			//	subject public key 
	/**
	 * Starts as an empty list, so a certificate with no extensions needs no setter call.
	 */
	private ArrayList extensions = new ArrayList();//extensions
	
	/**
	 * Runs once when the class is first loaded.
	 */
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM2NjI4");
	}
	
	/**
	 * 
	 * @return certificate signature algorithm'oid
	 */
	public String getSignatureAlgOid()
	{
		return null;
	}
	
	/**
	 * set certificate signature algorithm'oid
	 * @param signatureAlgOid algorithm'oid
	 */
	public void setSignatureAlgOid(String signatureAlgOid)
	{
	}
	
	/**
	 * get certificate serail number
	 * @return certificate serail number
	 */
	public BigInteger getSerailNumber()
	{
		return null;
	}
	
	/**
	 * set certificate serail number
	 * @param serailNumber serail number
	 */
	public void setSerailNumber(BigInteger serailNumber)
	{
	}
	
	/**
	 * 
	 * @return certificate not before time
	 */
	public Date getNotBefore()
	{
		return null;
	}
	
	/**
	 * set certificate not before time
	 * @param notBefore notbefore time
	 */
	public void setNotBefore(Date notBefore)
	{
	}
	
	/**
	 * 
	 * @return certificate not after time
	 */
	public Date getNotAfter()
	{
		return null;
	}
	
	/**
	 * set certificate not after time
	 * @param notAfter not after time
	 */
	public void setNotAfter(Date notAfter)
	{
	}
	
	/**
	 * 
	 * @return subject dn
	 */
	public String getSubject()
	{
		return null;
	}
	
	/**
	 * set subject dn
	 * @param subject subject dn
	 */
	public void setSubject(String subject)
	{
	}

	
	/**
	 * 
	 * @return issuer dn
	 */
	public String getIssuer()
	{
		return null;
	}
	
	/**
	 * set issuer dn
	 * @param issuer issuer dn
	 */
	public void setIssuer(String issuer)
	{
	}

	
	/**
	 * 
	 * @return subject's public key
	 */
	public PublicKey getSubjectKeyInfo()
	{
		return null;
	}
	
	/**
	 * set subject's public key
	 * @param subjectKeyInfo subject's public key
	 */
	public void setSubjectKeyInfo(PublicKey subjectKeyInfo)
	{
	}

	
	/**
	 * 
	 * @return certificate's extensions
	 */
	public ArrayList getExtensions()
	{
		return null;
	}
	
	/**
	 * set certificate's extensions
	 * @param extensions certificate's extensions
	 */
	public void setExtensions(ArrayList extensions)
	{
	}
	
	/**
	 * add a extension to certificate's extensions 
	 * @param extension extension to add
	 */
	public void addExtension(Extension extension)
	{
	}
}
