/*
 * Holds an SM2 public key as 32-byte x and y coordinates. Its encoding is either the bytes given
 * to the constructor or x and y appended to the fixed header in head. Setting either coordinate
 * drops the stored encoding, so getEncoded rebuilds it from the current values.
 */
package cn.com.brivotia.oscca.sm2;

import com.edog.ELibrary;

import java.io.Serializable;
import java.security.PublicKey;

/**
 * <p>
 * ASN1结构:<br>
 * SEQUENCE<br>
 * ......SEQUENCE<br>
 * .............Object Identifier<br>
 * .............Object Identifier<br>
 * ......BIT_STRING04..DER encoding
 */
public class SM2PublicKey implements Serializable, PublicKey {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Njcy");
	}

	private byte[] head = { 0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a,
			(byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x02, 0x01, 0x06, 0x08,
			0x2a, (byte) 0x81, 0x1c, (byte) 0xcf, 0x55, 0x01, (byte) 0x82,
			0x2d, 0x03, 0x42, 0x00, 0x04 }; // DER encoding header bytes

	/** x, y 各32字节 */
	private byte[] x;
	private byte[] y;
	/** 256bits */
	private int bits = 256;
	private byte[] encoded;
	/**
	 * Declared after head, so field initialization order assigns head before its length is read.
	 */
	private int headLength = head.length;

	/**
	 * constructor
	 * 
	 */
	public SM2PublicKey() {
		x = new byte[32];
		y = new byte[32];
	}

	/**
	 * constructor
	 * 
	 */
	public SM2PublicKey(byte[] keyData) {
		// The whole input is kept as the encoding, and the last 64 bytes are taken as x then y.
		// The coordinates are therefore found whether or not a prefix or header precedes them, but
		// keyData must hold at least 64 bytes.
		encoded = new byte[keyData.length];
		System.arraycopy(keyData, 0, encoded, 0, keyData.length);
		x = new byte[32];
		y = new byte[32];
		System.arraycopy(keyData, keyData.length - 64, x, 0, 32);
		System.arraycopy(keyData, keyData.length - 32, y, 0, 32);
	}

	/** get bits */
	public int getBits() {
		return bits;
	}

	/** set bits */
	public void setBits(int bits) {
		this.bits = bits;
	}

	/**
	 * Get x
	 */
	public byte[] getX() {
		return x;
	}

	/**
	 * Set x
	 * 
	 * @param x
	 *            x
	 */
	public void setX(byte[] x) {
		this.x = x;
		encoded = null;
	}

	/**
	 * Get y
	 */
	public byte[] getY() {
		return y;
	}

	/**
	 * Set y
	 * 
	 * @param y
	 *            y
	 */
	public void setY(byte[] y) {
		this.y = y;
		encoded = null;
	}

	@Override
	public byte[] getEncoded() {
		if (encoded != null) {
			return encoded;
		}
		// Built anew on each call and not stored back into encoded. x and y must each hold at
		// least 32 bytes.
		byte[] der = new byte[headLength + 64];
		System.arraycopy(head, 0, der, 0, headLength);
		System.arraycopy(x, 0, der, headLength, 32);
		System.arraycopy(y, 0, der, headLength + 32, 32);
		return der;
	}

	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public String getFormat() {
		return null;
	}

}
