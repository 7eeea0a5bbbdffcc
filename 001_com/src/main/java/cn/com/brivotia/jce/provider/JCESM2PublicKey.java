package cn.com.brivotia.jce.provider;

import java.security.PublicKey;

/**
 * An SM2 public key held in its X.509 SubjectPublicKeyInfo encoding, which ends with the point
 * 04 || X || Y (32 bytes each).
 */
public class JCESM2PublicKey implements PublicKey {

	private final byte[] encoded;

	public JCESM2PublicKey(byte[] encoded) {
		this.encoded = encoded.clone();
	}

	public String getAlgorithm() {
		return "SM2";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		return encoded.clone();
	}
}
