package cn.com.brivotia.oscca.sm2;

import com.edog.ELibrary;

import java.security.PrivateKey;

public class SM2PrivateKey implements PrivateKey {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Njcx");
	}

	/** D 256bits byte arrays */
	private byte[] D;

	private int bits = 256;

	public SM2PrivateKey() {
		D = new byte[32];
	}

	public SM2PrivateKey(byte[] keyData) {
		D = new byte[32];
		System.arraycopy(keyData, keyData.length - 32, D, 0, 32);
	}

	/** get bits */
	public int getBits() {
		return bits;
	}

	/** set bits */
	public void setBits(int bits) {
		this.bits = bits;
	}

	/** get D 256bits byte arrays */
	public byte[] getD() {
		return D;
	}

	/** set D 256bits byte arrays */
	public void setD(byte[] d) {
		D = d;
	}

	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public byte[] getEncoded() {
		return null;
	}

	@Override
	public String getFormat() {
		return null;
	}

}
