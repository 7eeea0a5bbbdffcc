/*
 * Describes one symmetric cipher: its name, numeric type, its mechanism and algorithm codes with
 * their string forms, its OID, whether it takes an IV, a sequence flag, an IV parameter version
 * and an IV length. As with the other classes here, the static block calls ELibrary with a fixed
 * string when the class is loaded.
 */
package cn.com.brivotia.netsign.crypto.algorithm;

import com.edog.ELibrary;

public class SymmetricalAlgorithm {

	private String name = null;

	/**
	 * type, mechanism and algorithm all start at -1 rather than 0, and getType, getMechanism and
	 * getAlgorithm return these fields directly.
	 */
	private long type = -1;

	private long mechanism = -1;

	private String mechanismStr = null;

	private long algorithm = -1;

	private String algorithmStr = null;

	private boolean iv = false;

	private String oid = null;

	private boolean seq = false;

	private int ivParamVersion = -1;

	private int ivLength = 8; // default

	static {
ELibrary.getLibrary().i1("MjY4NDM2NjM3");
	}

	public int getIVLength() {
	    return 0;
	}

	public void setIVLength(int ivLength) {
	}

	public String getName() {
		return null;
	}

	public void setName(String name) {
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
	}

	public long getMechanism() {
		return mechanism;
	}

	public void setMechanism(long mechanism) {
	}

	public String getMechanismString() {
		return null;
	}

	public void setMechanismString(String mechanismStr) {
	}

	public long getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(long algorithm) {
	}

	public String getAlgorithmString() {
		return null;
	}

	public void setAlgorithmString(String algorithmStr) {
	}

	public boolean hasIv() {
		return false;
	}

	public void setIv(boolean iv) {
	}

	public String getOId() {
		return null;
	}

	public void setOId(String oid) {
	}

	public boolean isSeq() {
		return false;
	}

	public void setSeq(boolean seq) {
	}

	public int getIvParamVersion() {
		return 0;
	}

	public void setIvParamVersion(int ivParamVersion) {
	}
}
