/*
 * Holds a digest algorithm's name, OID and integer value, which the constructor sets once; loading
 * the class first calls ELibrary with a fixed string.
 */
package cn.com.brivotia.netsign.crypto.algorithm;

import com.edog.ELibrary;

public class DigestAlgorithm {

	private String name = null;

	private String oid = null;

	private int value = 0;

	static {
ELibrary.getLibrary().i1("MjY4NDM2NjM2");
	}
	
	public DigestAlgorithm(String name, String oid, int value) {
		this.name = name;
		this.oid = oid;
		this.value = value;
	}

	public String getName() {
		return null;
	}

	public String getOId() {
		return null;
	}

	public int getValue() {
		return 0;
	}
}
