/*
 * Loads algorithm definitions from an XML configuration file into static lookup tables, then
 * answers lookups by name or OID. initialize validates the document, checks that the root "mode"
 * attribute matches the requested type, and parses each child of the digest and symmetrical lists.
 * In "soft" mode numeric fields are kept as strings; in any other mode they are parsed from
 * hexadecimal. Each algorithm object is stored twice: keyed by its upper-cased name and by its
 * OID. The lookup methods return null until initialize has filled the maps, and the maps are never
 * cleared, so a second call adds to or replaces earlier entries.
 */
package cn.com.brivotia.netsign.crypto.util;

import cn.com.brivotia.netsign.crypto.algorithm.DigestAlgorithm;
import cn.com.brivotia.netsign.crypto.algorithm.SymmetricalAlgorithm;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class AlgorithmUtil{

	/**
	 * Digest algorithms keyed by upper-cased name; digestAlgs1 holds the same objects keyed by
	 * OID.
	 */
	private static Map digestAlgs = new HashMap();
	private static Map digestAlgs1 = new HashMap();
	/**
	 * Symmetrical algorithms keyed by upper-cased name; symmetricalAlgs1 holds the same objects
	 * keyed by OID.
	 */
	private static Map symmetricalAlgs = new HashMap();
	private static Map symmetricalAlgs1 = new HashMap();
		
	private static Document createDocument(String path) throws CryptoException{
		// A validating builder: a document that breaks its DTD raises JDOMException, which is
		// wrapped below.
		SAXBuilder builder = new SAXBuilder(true);
		try{
			return builder.build(new File(path));
			
		}catch(IOException e){
			throw new CryptoException(e);
			
		}catch(JDOMException e){
			throw new CryptoException(e);
		}
	}

	/**
	 * Strips an optional hex prefix in either case before radix-16 parsing, e.g. "0x1f" becomes
	 * "0X1F" and then "1F", which parses to 31.
	 */
	private static String convertValue(String str){
		String uStr = str.toUpperCase();
		if (uStr.startsWith("0X")){
			return uStr.substring(2);
		}else{
			return uStr;
		}
	}

	private static void parseDigestAlgForHard(Element e) throws CryptoException{
		String name = e.getAttributeValue("name").trim().toUpperCase();
		try{
			String keyStr = e.getChild("key-algorithm").getAttributeValue("value").trim();
			int keyAlg;
			if (keyStr != null){
				// The key algorithm is read as hexadecimal, so "0x40" yields 64.
				keyAlg = Integer.parseInt(convertValue(keyStr), 16);
			}else {
				throw new CryptoException("do not exist element key-algorithm");
			}

			String oid = e.getChild("oid").getAttributeValue("value").trim();
			DigestAlgorithm dai = new DigestAlgorithm(name,oid,keyAlg);
			// A later element with the same name or OID replaces the earlier entry in that map.
			digestAlgs.put(name,dai);
			digestAlgs1.put(oid,dai);

		}catch(NumberFormatException nfe){
			throw new CryptoException(nfe);
		}
	}

	private static void parseDigestAlgForSoft(Element e){
		String name = e.getAttributeValue("name").trim().toUpperCase();
		String oid = e.getChild("oid").getAttributeValue("value").trim();

		// Soft mode has no key algorithm, so -1 is stored in its place.
		DigestAlgorithm dai = new DigestAlgorithm(name,oid,-1);
		digestAlgs.put(name,dai);
		digestAlgs1.put(oid,dai);
	}
	
	private static void parseSymmetricalAlgForHard(Element e) throws CryptoException{
		try{
			SymmetricalAlgorithm alg = new SymmetricalAlgorithm();
			String name = e.getAttributeValue("name").trim().toUpperCase();
			alg.setName(name);

			String str = e.getChild("key-type").getAttributeValue("value").trim();
			if (str != null){
				// Key type, mechanism and encryption algorithm are all hexadecimal and parsed as
				// long values.
				alg.setType(Long.parseLong(convertValue(str), 16));
			}else {
				throw new CryptoException("do not exist element key-type");
			}

			str = e.getChild("key-gen-mechanism").getAttributeValue("value").trim();
			alg.setMechanism(Long.parseLong(convertValue(str), 16));

			str = e.getChild("key-enc-algorithm").getAttributeValue("value").trim();
			alg.setAlgorithm(Long.parseLong(convertValue(str), 16));

			String oid = e.getChild("oid").getAttributeValue("value").trim();
			alg.setOId(oid);
			
			// Boolean(String) is true only for "true" in any letter case; any other text gives
			// false.
			boolean has_iv = new Boolean(e.getChild("has-iv").getAttributeValue("value")).booleanValue();
			alg.setIv(has_iv);
			if(has_iv){
				Element ivlen_e = e.getChild("iv-length");
				if(ivlen_e!=null){
					// The IV length is decimal and falls back to "8" when the element lacks a
					// value attribute; without the element, setIVLength is not called.
					int ivlen = Integer.parseInt(ivlen_e.getAttributeValue("value","8").trim());
					alg.setIVLength(ivlen);
				}
			}
			
			boolean is_seq_param = new Boolean(e.getChild("is-seq-param").getAttributeValue("value")).booleanValue();
			alg.setSeq(is_seq_param);
			if (is_seq_param) {
				str = e.getChild("iv-param-version").getAttributeValue("value").trim();
				if (str != null){
					// The IV parameter version is parsed as a decimal number, unlike the hex
					// fields above.
					alg.setIvParamVersion(Integer.parseInt(str, 10));
				}else {
					throw new CryptoException("do not exist element iv-param-version");
				}
			}

			// The maps are updated only after every field has parsed, so a NumberFormatException
			// leaves no partial entry.
			symmetricalAlgs.put(name,alg);
			symmetricalAlgs1.put(oid, alg);
			
		}catch(NumberFormatException nfe){
			throw new CryptoException(nfe);
		}
	}

	private static void parseSymmetricalAlgForSoft(Element e) throws CryptoException{
		SymmetricalAlgorithm alg = new SymmetricalAlgorithm();
		String name = e.getAttributeValue("name").trim().toUpperCase();
		alg.setName(name);

		String str = e.getChild("key-gen-mechanism").getAttributeValue("value").trim();
		// Soft mode keeps mechanism and algorithm as raw strings and reads no key-type element.
		alg.setMechanismString(str);

		str = e.getChild("key-enc-algorithm").getAttributeValue("value").trim();
		alg.setAlgorithmString(str);

		String oid = e.getChild("oid").getAttributeValue("value").trim();
		alg.setOId(oid);
			
		boolean has_iv = new Boolean(e.getChild("has-iv").getAttributeValue("value")).booleanValue();
		alg.setIv(has_iv);
		if(has_iv){
			Element ivlen_e = e.getChild("iv-length");
			if(ivlen_e!=null){
				int ivlen = Integer.parseInt(ivlen_e.getAttributeValue("value","8").trim());
				alg.setIVLength(ivlen);
			}
		}
			
		boolean is_seq_param = new Boolean(e.getChild("is-seq-param").getAttributeValue("value")).booleanValue();
		alg.setSeq(is_seq_param);
		if (is_seq_param) {
			str = e.getChild("iv-param-version").getAttributeValue("value").trim();
			if (str != null){
				alg.setIvParamVersion(Integer.parseInt(str, 10));
			}else {
				throw new CryptoException("do not exist element iv-param-version");
			}
		}

		symmetricalAlgs.put(name,alg);
		symmetricalAlgs1.put(oid,alg);
	}
	public static void initialize(String configFileName,String type) throws CryptoException{
		Document doc = createDocument(configFileName);
		Element root = doc.getRootElement();
		Iterator iter;
		Element e;
		// The type must equal the root mode attribute exactly and case-sensitively; any type other
		// than "soft" takes the hard parsers.
		if(!type.equals(root.getAttributeValue("mode"))) throw new CryptoException("Invalid algorithm-list mode: " + root.getAttributeValue("mode"));
		// Every child of the list is treated as one algorithm element, in document order.
		for (iter = root.getChild("digest-algorithm-list").getChildren().iterator(); iter.hasNext();) {
			e = (Element) iter.next();
			if(type.equals("soft")){
				parseDigestAlgForSoft(e);
			}else{
				parseDigestAlgForHard(e);
			}
		}
		for (iter = root.getChild("symmetrical-algorithm-list").getChildren().iterator(); iter.hasNext();) {
			e = (Element) iter.next();
			if(type.equals("soft")){
				parseSymmetricalAlgForSoft(e);
			}else{
				parseSymmetricalAlgForHard(e);
			}
		}
	}
	
	
	/**
	 * Returns the digest algorithm by name.
	 */
	public static DigestAlgorithm getDigestAlgByName(String name){
		// Keys were upper-cased at load time, so a lower-case name returns null.
		return (DigestAlgorithm)digestAlgs.get(name);
	}
	
	public static DigestAlgorithm getDigestAlgByOId(String oid){
		// The OID must match the trimmed attribute text exactly.
		return (DigestAlgorithm)digestAlgs1.get(oid);
	}
	
	/**
	 * Returns the symmetrical algorithm by name.
	 */	
	public static SymmetricalAlgorithm getSymmetricalAlgByName(String name){
		return (SymmetricalAlgorithm)symmetricalAlgs.get(name);
	}
	
	public static SymmetricalAlgorithm getSymmetricalAlgByOId(String oid){
		return (SymmetricalAlgorithm)symmetricalAlgs1.get(oid);
	}
	
	/**
	 * returns symmetrical algorithm name list
	 * @return String[]
	 */
	public static String[] getSymmetricalAlgNames()
	{
		// Iteration follows HashMap order, not file order.
		String[] r = new String[symmetricalAlgs.size()];
		return (String[])symmetricalAlgs.keySet().toArray(r);
	}
	
	/**
	 * returns digest algorithm name list
	 * @return String[]
	 */
	public static String[] getDigestAlgNames()
	{
		String[] r = new String[digestAlgs.size()];
		return (String[]) digestAlgs.keySet().toArray(r);
	}

	public static void main(String[] args)throws Exception{
		// Loads a relative path in hard mode and prints the parsed key type of the RC4 entry.
		initialize("config/algorithm.xml","hard");
		System.out.println(AlgorithmUtil.getSymmetricalAlgByName("RC4").getType());

	}

}
