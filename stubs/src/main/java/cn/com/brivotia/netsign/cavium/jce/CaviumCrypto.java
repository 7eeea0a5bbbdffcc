/*
 * Stand-in for the sign service's Cavium crypto-accelerator card library (JNI to the card driver,
 * not to be had). This one does the card's work in software: digests with MessageDigest, RSA
 * PKCS#1 v1.5 with BigInteger. The driver is "down" (state -1) until initialize().
 */
package cn.com.brivotia.netsign.cavium.jce;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CaviumCrypto {

	private int driverState = -1;

	/** Negative while the driver is not initialized, 0 after initialize(). */
	public int getDriverState() {
		return driverState;
	}

	public void initialize() {
		driverState = 0;
	}

	/** Digest of the first length bytes of data; hashType 1 is MD5, 2 is SHA1. */
	public byte[] hash(int hashType, short length, byte[] data) throws NoSuchAlgorithmException {
		checkDriver();
		String alg;
		if (hashType == 1) {
			alg = "MD5";
		} else if (hashType == 2) {
			alg = "SHA-1";
		} else {
			throw new NoSuchAlgorithmException("hash type " + hashType);
		}
		MessageDigest md = MessageDigest.getInstance(alg);
		md.update(data, 0, length);
		return md.digest();
	}

	/**
	 * RSA private-key operation over data padded as a PKCS#1 v1.5 signature block (type 1):
	 * the result has the modulus' length.
	 */
	public byte[] pkcs1v15Enc(int request, short modLength, short expLength, short dataLength, byte[] modulus,
			byte[] exponent, byte[] data) {
		checkDriver();
		int k = modLength;
		if (dataLength > k - 11) {
			throw new IllegalArgumentException("data too long for the modulus");
		}
		byte[] block = new byte[k];
		block[0] = 0;
		block[1] = 1;
		for (int i = 2; i < k - dataLength - 1; i++) {
			block[i] = (byte) 0xFF;
		}
		block[k - dataLength - 1] = 0;
		System.arraycopy(data, 0, block, k - dataLength, dataLength);
		BigInteger n = new BigInteger(1, copy(modulus, modLength));
		BigInteger d = new BigInteger(1, copy(exponent, expLength));
		return fixed(new BigInteger(1, block).modPow(d, n), k);
	}

	/**
	 * RSA public-key operation over data and removal of its PKCS#1 v1.5 padding (type 1 or 2):
	 * gives the data inside the block.
	 */
	public byte[] pkcs1v15Dec(int request, short modLength, short expLength, byte[] modulus, byte[] exponent,
			byte[] data) {
		checkDriver();
		int k = modLength;
		BigInteger n = new BigInteger(1, copy(modulus, modLength));
		BigInteger e = new BigInteger(1, copy(exponent, expLength));
		byte[] block = fixed(new BigInteger(1, data).modPow(e, n), k);
		if (block[0] != 0 || (block[1] != 1 && block[1] != 2)) {
			throw new IllegalArgumentException("bad PKCS#1 v1.5 block");
		}
		int i = 2;
		while (i < k && block[i] != 0) {
			i++;
		}
		if (i >= k || i < 10) {
			throw new IllegalArgumentException("bad PKCS#1 v1.5 padding");
		}
		byte[] out = new byte[k - i - 1];
		System.arraycopy(block, i + 1, out, 0, out.length);
		return out;
	}

	private void checkDriver() {
		if (driverState < 0) {
			throw new IllegalStateException("Cavium driver not initialized");
		}
	}

	private static byte[] copy(byte[] b, int length) {
		byte[] out = new byte[length];
		System.arraycopy(b, 0, out, 0, Math.min(length, b.length));
		return out;
	}

	private static byte[] fixed(BigInteger v, int k) {
		byte[] b = v.toByteArray();
		byte[] out = new byte[k];
		if (b.length > k) {
			System.arraycopy(b, b.length - k, out, 0, k);
		} else {
			System.arraycopy(b, 0, out, k - b.length, b.length);
		}
		return out;
	}
}
