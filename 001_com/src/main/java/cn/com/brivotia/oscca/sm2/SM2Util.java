/*
 * Holds the SM2 prime-field curve parameters and the helpers built on them. getZA joins ENTL, the
 * ID, a, b, Gx, Gy and the public key's x and y, then hashes the result with SM3. octect2point and
 * getZA take a key as 65 bytes (04||X||Y), 64 bytes (X||Y) or 33 bytes (prefix and X). A
 * compressed key is expanded by getY, which picks one of getBeta's two square roots. derEncode and
 * derDecode convert (r, s) to and from a DER SEQUENCE of two INTEGERs.
 */
package cn.com.brivotia.oscca.sm2;

import cn.com.brivotia.netsign.crypto.util.CryptoUtil;
import cn.com.brivotia.netsign.crypto.util.SM3;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public class SM2Util {
	
	public static final int SM2_SIZE = 32;
	//SM2算法的p
	public static final BigInteger gmp = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
	//SM2算法的a
	public static final BigInteger gma = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
	//SM2算法的b
	public static final BigInteger gmb = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
	//SM2的椭圆曲线
	public static final ECCurve gmec256 = new ECCurve.Fp(gmp, gma, gmb);
	//SM2的G点
	public static final BigInteger gmgx =  new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",16);
	public static final BigInteger gmgy =  new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0",16);
    public static final ECPoint gmg = gmec256.createPoint(gmgx, gmgy, false);
    //SM2的阶n
    public static final BigInteger gmn = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    
    /**
     * 计算ZA的SM3摘要
     * @param ID
     * @param Qa : 长度只能是64、65或33
     * @return
     */
    public static byte[] getZA(byte[] ID,byte[] Qa){
    	// The buffer is ENTL (2 bytes), the ID, a, b, Gx and Gy (32 bytes each), then the key's x
    	// and y (64 bytes); for a 16-byte ID that is 2 + 16 + 128 + 64 = 210 bytes.
    	int ZALen = 2+  ID.length+    32+32+   32+32+   64; 
    	byte[] ZAStream = new byte[ZALen];
    	System.arraycopy(getENTLa(ID), 0, ZAStream, 0, 2);
    	System.arraycopy(ID, 0, ZAStream, 2, ID.length);
    	
        int pos = 2 + ID.length;    	
		// a and Gy have their top bit set, so toByteArray would prepend a sign byte and give 33
		// bytes, while asUnsignedByteArray gives exactly 32; b and Gx have the top bit clear, so
		// toByteArray already gives 32.
		System.arraycopy(BigIntegers.asUnsignedByteArray(SM2Util.gma),0,ZAStream,pos, 32);
		pos += 32;
		System.arraycopy(SM2Util.gmb.toByteArray(),0,ZAStream,pos, 32);
		pos += 32;
		System.arraycopy(SM2Util.gmgx.toByteArray(),0,ZAStream,pos, 32);
		pos += 32;
		System.arraycopy(BigIntegers.asUnsignedByteArray(SM2Util.gmgy),0,ZAStream,pos, 32);
		pos += 32;
		// A Qa of any length other than 64, 65 or 33 matches no branch, and the last 64 bytes stay
		// zero.
		if(Qa.length == 64){//只有XY
			System.arraycopy(Qa,0,ZAStream,pos, Qa.length);
		}else if(Qa.length == 65){//全点式
			System.arraycopy(Qa,1,ZAStream,pos, 64);
		}else if(Qa.length == 33){//压缩点式
			System.arraycopy(Qa,1,ZAStream,pos, 32);
			pos += 32;
			// The caller's Qa[0] is overwritten with 0 so that new BigInteger(1, Qa) reads only
			// the 32 x bytes; the prefix is saved in yBit first.
			byte yBit = Qa[0];
			Qa[0] = 0;
			byte[] bY = BigIntegers.asUnsignedByteArray(SM2Util.getY(new BigInteger(1,Qa), yBit));
			// y is right-aligned, so a 31-byte y starts one byte in and the byte before it stays
			// zero.
			System.arraycopy(bY,0,ZAStream,pos + 32 - bY.length, bY.length);
		}
		CryptoUtil.debug("tbd2", ZAStream);		
		return SM3.SM3Digest(ZAStream);
    }
    
	private static BigInteger getBeta(BigInteger X) {
		BigInteger beta = null;
		BigInteger alpha; // 曲线方程右端 x^3+ax+b
		alpha = X.modPow(new BigInteger("3"), SM2Util.gmp);
		alpha = alpha.add(SM2Util.gma.multiply(X)).add(SM2Util.gmb);
		alpha = alpha.mod(SM2Util.gmp);
		BigInteger k[] = SM2Util.gmp.divideAndRemainder(new BigInteger(
				"8"));
		switch (k[1].intValue()) {
		case 5: // Step1
			BigInteger tmp = alpha.modPow(k[0].add(k[0]).add(BigInteger.ONE),
					SM2Util.gmp);
			switch (tmp.intValue()) {
			case -1: // Step3
				BigInteger d = alpha.add(alpha);
				beta = d.multiply(d.add(d).modPow(k[0], SM2Util.gmp));
				break;
			case 1: // Step2
				beta = alpha.modPow(k[0].add(BigInteger.ONE),
						SM2Util.gmp);
				break;
			default:
				beta = null;
				break;
			}
			break;
		case 6:
		case 7: // Step4
			// p ends in hex FFFFFFFF, so p mod 8 is 7 and this is the branch taken. With p = 8u +
			// 7 the exponent 2u + 2 equals (p + 1)/4, and the candidate is kept only if its square
			// equals alpha mod p. When alpha is not a square, beta stays null.
			BigInteger v = alpha.modPow(k[0].add(k[0]).add(BigInteger.valueOf(2)),
					SM2Util.gmp);
			if (v.multiply(v).mod(SM2Util.gmp).compareTo(alpha) == 0) {
				beta = v;
			}
			break;

		}
		return beta;
	}
	
    static BigInteger getY(BigInteger X, int yBit){
    	BigInteger beta = SM2Util.getBeta(X);
		BigInteger y = null;
		if (beta == null)
			y = null;
		else {
			byte[] bBeta = BigIntegers.asUnsignedByteArray(beta);
			// yBit is the compressed prefix, where 2 asks for an even y and 3 for an odd one. When
			// beta's low bit differs, p − beta is used, which has the other parity because p is
			// odd; for example, prefix 3 with an even beta gives y = p − beta.
			if (((bBeta[bBeta.length - 1]) & 0x01) == yBit - 2)
				y = beta;
			else
				y = (SM2Util.gmp.add(beta.negate()));
		}
		return y;
    } 

	/**
	 * Builds 04||X||Y with each coordinate right-aligned in its 32-byte slot, and returns null if
	 * either coordinate needs more than 32 bytes.
	 */
	public static byte[] point2octect(ECPoint U){
		byte[] result = null;
		byte[] bbuf = new byte[65];
		bbuf[0] = 4;
		byte[] bpartU = BigIntegers.asUnsignedByteArray(U.getX().toBigInteger());
		if (bpartU.length <= 32) {
			System.arraycopy(bpartU, 0, bbuf, 33 - bpartU.length, bpartU.length);
			bpartU = BigIntegers.asUnsignedByteArray( U.getY().toBigInteger());
			if (bpartU.length <= 32) {
				System.arraycopy(bpartU, 0, bbuf,65 - bpartU.length, bpartU.length);
				result = bbuf;
			}
		}
		return result;
	}

	/**
	 * Copies each coordinate right-aligned into the first 32 bytes of x and y; the bytes before a
	 * shorter coordinate stay as they were (zero in a new array). Both arrays must hold at least
	 * 32 bytes.
	 */
	public static void point2octect(ECPoint U,byte[] x,byte[] y){
		byte[] bpartU = BigIntegers.asUnsignedByteArray(U.getX().toBigInteger());
		System.arraycopy(bpartU, 0, x, 32 - bpartU.length, bpartU.length);
		bpartU = BigIntegers.asUnsignedByteArray( U.getY().toBigInteger());
		System.arraycopy(bpartU, 0, y, 32 - bpartU.length, bpartU.length);
	}
	
	public static ECPoint octect2point(byte[] self_ecc_public_key){
		ECPoint Qa = null;
		
		// A 65-byte key must start with 04 or null is returned; 33-byte keys return null when getY
		// finds no root, and any other length also gives null.
		if(self_ecc_public_key.length == 65){
			if(self_ecc_public_key[0]!=4){
				return Qa;
			}
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				System.arraycopy(self_ecc_public_key,1,x,0,32);
				System.arraycopy(self_ecc_public_key,33,y,0,32);
				Qa = SM2Util.gmec256.createPoint(new BigInteger(1,x), new BigInteger(1,y), false);
		}else if(self_ecc_public_key.length == 64){
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				System.arraycopy(self_ecc_public_key,0,x,0,32);
				System.arraycopy(self_ecc_public_key,32,y,0,32);
				Qa = SM2Util.gmec256.createPoint(new BigInteger(1,x), new BigInteger(1,y), false);
		}else if(self_ecc_public_key.length == 33){
				byte[] x = new byte[32];
				System.arraycopy(self_ecc_public_key,1,x,0,32);
				BigInteger xb = new BigInteger(1,x);
				BigInteger yb = getY(xb,self_ecc_public_key[0]);
				if(yb!=null){
					Qa = SM2Util.gmec256.createPoint(xb, yb, false);
				}
		}
		return Qa;
	}

	
    static byte[] getENTLa(byte[] ID){
    	byte[] ENTLa = new byte[2];
    	// The ID's length in bits is written as two big-endian bytes, so a 16-byte ID gives 128,
    	// that is {0x00, 0x80}. Only the low 16 bits survive, so an 8192-byte ID (65536 bits)
    	// gives {0x00, 0x00}.
    	int relkz = ID.length*8;
    	ENTLa[1] = (byte)((relkz)&255);
    	ENTLa[0] = (byte)((relkz>>8)&255);
    	return ENTLa;
    }
    
    public static byte[] derEncode(BigInteger r, BigInteger s){
		byte[] derEncode = null;
		try {
			DERInteger[] derArr = new DERInteger[2];
			derArr[0] = new DERInteger(r);
			derArr[1] = new DERInteger(s);
			
			
			derEncode = new DERSequence(derArr).getEncoded("DER");
		} catch (IOException e) {
			// When encoding throws IOException, the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return derEncode;
    }
    
    public static BigInteger[] derDecode(byte[] derEncode){
    	BigInteger[] sig = null;
		try {
			ASN1Sequence  sq 
			= (ASN1Sequence) ASN1Object.fromByteArray(derEncode);
			// Only the first two elements are read. Input that is not a SEQUENCE, or an element
			// that is not an INTEGER, throws an uncaught ClassCastException; an IOException makes
			// the method return null.
			DERInteger d0 = (DERInteger) sq.getObjectAt(0);
			DERInteger d1 = (DERInteger) sq.getObjectAt(1);
			sig = new BigInteger[2];
			sig[0]=d0.getValue();
			sig[1]=d1.getValue();
		} catch (IOException e) {
			e.printStackTrace();
			sig = null;
		}
		return sig;
    }
    
    /**
     * Writes c as four big-endian bytes; for example, 1 gives {0, 0, 0, 1} and -1 gives four 0xFF
     * bytes.
     */
    public static byte[] I2OSP(int c) {
		return new byte[] { (byte) (c >>> 24), (byte) (c >>> 16),
				(byte) (c >>> 8), (byte) (c) };
	}
}
