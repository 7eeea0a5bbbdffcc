/*
 * Computes a block-chained MAC over APDU data with JCE DES and triple-DES ciphers, and keeps the
 * chaining state by hand in a shared work block. initCipher must run first for a given cipher: it
 * stores a two-byte header under a name for that cipher, allocates the work block and initializes
 * the cipher, converting the key when the key and cipher algorithms differ. computeMac pads the
 * data, chains it through transformBlocks and snapshots the work block with saveState. finishMac
 * then restores the header and snapshot and copies the MAC out. Ciphers are told apart by object
 * identity against the static fields here and in CryptoHelper.
 */
package com.symetor.hce.cipher;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

import com.symetor.hce.apdu.ApduException;
import com.symetor.hce.apdu.ArrayUtil;
import com.symetor.hce.security.CryptoHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CardKeyProvider {
	
	/**
	 * These are static, so every constructor call replaces the instances that initCipher,
	 * restoreState, saveState and finishEncrypt compare against by identity, for all objects.
	 */
	public static Cipher desedeCipher, desedeCbcCipher2, desCipher;
	/**
	 * adjustKey fills this with a 24-byte form of the key; transformBlocks copies it into
	 * keyBuffer24 for its triple-DES step.
	 */
	protected static byte[] rawKey;	
	static byte[] keyBuffer24;
	private static byte defaultFlag = 1;	
	public static byte maxLength = 19;
	/**
	 * Each transformBlocks call sets this to 16 and then reads it back there to choose its
	 * encryption path.
	 */
	protected static short keyType;
	public static String[] cipherNames = {"DES/ECB/NoPadding", "DES/CBC/NoPadding", "DESede/ECB/NoPadding", "DESede/CBC/NoPadding"};
	
//  crypto parameters 
    public Key                derivationKey;
    public Key                cipherKey;
    public Key                macSessionKey, encryptKey; 
    /**
     * Two bytes: [0] holds flags, and its 0x10 bit makes transformBlocks handle the last block
     * separately; [1] sets the MAC length in restoreState (odd gives 4, even gives 8).
     */
    public byte[]             header;
    public static byte        statusFlag = 0;
    /**
     * Header snapshots keyed by cipher role; initCipher writes them and restoreState and
     * finishEncrypt copy them back.
     */
    public HashMap<String, byte[]> savedStates;
	private static byte[] zeroIv = new byte[]{0,0,0,0,0,0,0,0};
	/**
	 * All-zero IV for the triple-DES cipher that transformBlocks builds for the final block.
	 */
	static IvParameterSpec zeroIvSpec = new IvParameterSpec(zeroIv);
	/**
	 * Layout: [0] counts the bytes buffered in the current block, [1..8] hold that block, [9]
	 * receives the length given to setHeader, and [11..18] hold the previous cipher output used
	 * for chaining.
	 */
	protected byte[] workBlock;

	private ApduException error;
	private final byte sequenceFlag = 1;
	private Cipher macCipher;
	private final short fixedLength3 = 3;
	private final short fixedLength4 = 4;
	private final short minTag = 0x21;
	private final short maxBlockTag = 0xF0;
	private final short minBlockTag = 0xE0;
	private final short blockSize = 8;
	private final short macSize = 8;
	private final short padSize = 8;
	private final short keySize = 32;
	private final short ivCount = 2;
	private final short modeFlag = 1;
	private final short halfKeySize = 16;
	private final byte headerFlag = 0x08;
	private final short maskHigh = 0xFC;
	private final short maskCount = 2;
	private final byte signedMarker = -0x05;
	private final short maskLow = 0xF8;
	private final byte tailSize = 0x08;
	private final byte stateCount = 0x02;
	/**
	 * macCipher and desCbcCipher both save into this field, so a MAC run with one overwrites the
	 * other's snapshot.
	 */
	private byte[] savedMacState = null;
	public byte[] savedCipherState = null; 


	/**
	 * Each key starts as 24 zero bytes; 4*3<<1 is 24 because * binds tighter than <<.
	 */
	public CardKeyProvider() {
    	this.savedStates = new HashMap<String, byte[]>();
		this.header = new byte[stateCount];
        this.derivationKey =  new SecretKeySpec(new byte[fixedLength4 * fixedLength3 << 1], "DESede");;
        this.cipherKey =  new SecretKeySpec(new byte[fixedLength4 * fixedLength3 << 1], "DESede");;
        this.macSessionKey =  new SecretKeySpec(new byte[fixedLength4 * fixedLength3 << 1], "DESede");;
        this.encryptKey =  new SecretKeySpec(new byte[fixedLength4 * fixedLength3 << 1], "DESede");;
		try {
			macCipher = Cipher.getInstance("DESede/CBC/NoPadding");
            desedeCipher = Cipher.getInstance("DESede/CBC/NoPadding");
            desedeCbcCipher2 = Cipher.getInstance("DESede/CBC/NoPadding");
            desCipher = Cipher.getInstance("DES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException  | NoSuchPaddingException e) {}
    }

	// Pads the data (0x80, then zeros) and chains it block by block through the work block.
	public short computeMac(Cipher cipher, byte[] data, short start, short len, byte mode) throws ApduException {
		// Returns the number of bytes passed through transformBlocks; the MAC itself ends up in
		// workBlock[11..18]. Mode 0 or 1 encrypts the final block, while any other mode leaves the
		// last XORed block buffered.
		short total = 0;
		// Clearing bytes 1–8 and the chain at 11–18 makes every call start from a zero chaining
		// value; the work block must be at least 19 bytes long.
		Arrays.fill(this.workBlock, 1, 1 + blockSize, (byte) 0);
		Arrays.fill(this.workBlock, 11, 19, (byte) 0);
		if (cipher == null) {
			ApduException exception = new ApduException();
			exception.setData(exception.data);
			throw exception; 
		} else {
			// Working copy of the whole input, so both data.length and the padded end start+len
			// must fit in 256 bytes.
			byte[] start_len = new byte[256];
			ArrayUtil.copyBytes(data, (short) 0, start_len, (short) 0, (short)data.length);
			// Example: len 5 puts 0x80 at offset 5, makes len 6, then adds two zero bytes for len
			// 8. Len 8 gains a whole extra block and becomes 16.
			start_len[start + len] = (byte) 0x80;
			len++;
			int padding	= len % blockSize, iBlockSize = 8;
			if (padding != 0) {
				int sub = iBlockSize - padding;
				for (int i = 0; i < sub; i++) {
					start_len[start + len + i] = 0;
				}
				len += sub;
			}
			while (len > 0) {
				int startPointer = this.workBlock[0];
				// Each block is XORed with the previous output here because doFinal resets the CBC
				// cipher to its initial IV on every call, so the cipher cannot carry the chain
				// itself.
				if (startPointer != blockSize) {
					short remLen = (short) (blockSize - startPointer);
					short tempLen = len > remLen ? remLen : len;
					ArrayUtil.copyBytes(start_len, start, this.workBlock, (short) (1+ startPointer), tempLen);
	                for (int i = 0; i < blockSize; i++) {
	                	this.workBlock[1+i] ^= this.workBlock[11 + i];
	                }
	                len -= tempLen;
	                start += tempLen;
	                this.workBlock[0] += tempLen;
				}
		        // The last block is held back here so the step below can encrypt it with mode 1.
		        if (len == 0) {
		        	// Mode 0 also clears header[0], which drops the 0x10 flag and sends the last
		        	// block down the ordinary path.
		        	if (mode == (short) 0) {
		        		this.header[0] = 0;
		        		mode = sequenceFlag;
		        	}
                    break;
		        }
		        this.workBlock[0] = 0;
		        // Encrypts workBlock[1..8] in place; the copy below makes the result the chain
		        // value for the next block.
		        total += transformBlocks(cipher, this.workBlock, (short) 1, blockSize, (byte) 0);
                ArrayUtil.copyBytes(this.workBlock, (short) 1, this.workBlock, (short) 11, macSize);
			}
	        if (mode == sequenceFlag) {
	        	// After block-aligned padding this count is 8 when the work block started empty.
	        	byte index = this.workBlock[0];
	        	this.workBlock[0] = 0;
	        	total += transformBlocks(cipher, this.workBlock, (short) 1, (short) index, (byte) 1);
	        }
	        // Moves the final output into 11..18, where finishEncrypt reads the MAC, and snapshots
	        // the work block.
	        saveState(cipher, this.workBlock, (short) 1);
		}
		return total;
	}

	// Encrypts the buffered bytes once per block and writes the result back into data.
	@SuppressLint("TrulyRandom")
	private short transformBlocks(Cipher cipher, byte[] data, short start, short len, byte mode) {
		// computeMac resets workBlock[0] to 0 before every call, so temp ends up holding just the
		// len input bytes at offset 0.
		byte[] temp = new byte[256 + padSize];
		CardKeyProvider.keyType = 16;
		System.arraycopy(this.workBlock, 1, temp, 1, this.workBlock[0]);
		System.arraycopy(data, start, temp, this.workBlock[0], len);
		short protectTemplateLength = (short) (this.workBlock[0] + len);
		byte remBlocks;
		// The block count is the length shifted right by 3 (8 bytes gives 1); each pass encrypts
		// all protectTemplateLength bytes from temp and writes them to data.
		for (int numBlocks = (byte) (0 + protectTemplateLength >> 3); numBlocks != 0; numBlocks = remBlocks) {
			numBlocks--;
			remBlocks = (byte) numBlocks;
			int pStart = 0;
			// When header[0] has the 0x10 bit, every block except the last one of a mode-1 call
			// goes straight through the caller's cipher (pStart 1), and that last one gets pStart
			// 2.
			if ((this.header[0] & 0x10) != 0) {
				pStart |= ((remBlocks != 0 || mode != sequenceFlag) ? defaultFlag : 2);
			}
			CardKeyProvider.keyBuffer24 = new byte[24];
			int pInc = (byte) keyType;
			
			// rawKey, once adjustKey has set it, supplies the 24-byte key for the triple-DES step
			// below.
			if (rawKey != null) {
				if (rawKey.length <= CardKeyProvider.keyBuffer24.length) {
					System.arraycopy(rawKey, 0, CardKeyProvider.keyBuffer24, 0, rawKey.length);
				} else {
					System.arraycopy(rawKey, 0, CardKeyProvider.keyBuffer24, 0, CardKeyProvider.keyBuffer24.length);
				}
			}

			byte[] output = new byte[protectTemplateLength];
			if (pStart != 0 && pStart != 2) {
				if (pStart == 1) {
					output = new byte[protectTemplateLength];
					System.arraycopy(temp, 0, output, 0, protectTemplateLength);
					try {
						output = cipher.doFinal(output);
					} catch (Exception e) {}
				}
			} else {
				output = new byte[protectTemplateLength];
				System.arraycopy(temp, 0, output, 0, protectTemplateLength);
				if (pInc == 8) {
					try {
						output = cipher.doFinal(output);
					} catch (Exception e) {}
				} else if (pInc == 16) {
					// For a single-DES cipher the block is encrypted by a new triple-DES cipher
					// keyed from keyBuffer24 with a zero IV. With desCbcCipher and a 16-byte key
					// K1K2, that key is K1K2K1, while earlier blocks used K1 alone.
					if (!cipher.getAlgorithm().contains("DESede")) {
						SecretKeySpec spec = new SecretKeySpec(CardKeyProvider.keyBuffer24, "DESede");
						try {
							Cipher desedeInstance = Cipher.getInstance("DESede/CBC/NoPadding");
							desedeInstance.init(Cipher.ENCRYPT_MODE, spec, zeroIvSpec);
							output = desedeInstance.doFinal(output);
						} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {} catch (Exception e) {}
					} else {
						try {
							output = cipher.doFinal(output);
						} catch (Exception e) {}
					}
				}
			}
			// Writes the result over the input range, so data is transformed in place.
			System.arraycopy(output, 0, data, start, protectTemplateLength);
		}
		return protectTemplateLength;
	}
	
    /**
     * Reshapes aKey's bytes to fit aCipher and fills rawKey. For a triple-DES cipher, a 16-byte
     * DESede key K1K2 becomes K1K2K1 and an 8-byte DES key becomes K1K1K1 under the name DES; an
     * 8-byte DESede key only fills rawKey. For a single-DES cipher, rawKey gets the 24-byte or
     * K1K2K1 form and the key returned is the first 8 bytes. Any exception becomes an
     * ApduException carrying SW_6984.
     */
    public Key adjustKey(Cipher aCipher, Key aKey) throws ApduException {
    	Key retKey = aKey;
    	try {
    		byte[] value = aKey.getEncoded();
        	int len = value.length;
        	String cAlg = aCipher.getAlgorithm();
        	String oldKeyAlg = aKey.getAlgorithm();
    		CardKeyProvider.rawKey = new byte[4*6];
            if(cAlg.contains("DESede")) {
            	if(oldKeyAlg.equalsIgnoreCase("DESede")) {
            		if(len != 24) {
            			if (len == 16) {
                            System.arraycopy(value, 0, 
                            		CardKeyProvider.rawKey, 0, 8);
                            System.arraycopy(value, 8, 
                            		CardKeyProvider.rawKey, 8, 8);
                            System.arraycopy(value, 0, 
                            		CardKeyProvider.rawKey, 16, 8);
                            retKey = new SecretKeySpec(CardKeyProvider.rawKey, aKey.getAlgorithm());
                        }else if(len == 8) {
                        	System.arraycopy(value, 0, 
                        			CardKeyProvider.rawKey, 0, 8);
                            System.arraycopy(value, 0, 
                            		CardKeyProvider.rawKey, 8, 8);
                            System.arraycopy(value, 0, 
                            		CardKeyProvider.rawKey, 16, 8);
                        }
            		}
            	}else if(oldKeyAlg.equalsIgnoreCase("DES")) {
            		if(len == 8) {
	                	System.arraycopy(value, 0, 
	                			CardKeyProvider.rawKey, 0, 8);
	                    System.arraycopy(value, 0, 
	                    		CardKeyProvider.rawKey, 8, 8);
	                    System.arraycopy(value, 0, 
	                    		CardKeyProvider.rawKey, 16, 8);
	                    retKey = new SecretKeySpec(CardKeyProvider.rawKey, aKey.getAlgorithm());
	                }
            	}
            }else if(aCipher.getAlgorithm().contains("DES")) {
            	if (len == CardKeyProvider.rawKey.length) {
                    System.arraycopy(value, 0, 
                    		CardKeyProvider.rawKey, 0, len);
                }else if(len == 16){
                	System.arraycopy(value, 0, 
                			CardKeyProvider.rawKey, 0, 16);
                	System.arraycopy(value, 0, 
                			CardKeyProvider.rawKey, 16, 8);
                    }
            	byte[] tmp = new byte[8];
            	if(cAlg.contains("DESede")) {
                    System.arraycopy(value, 0, tmp, 0, 8);
                    retKey = new SecretKeySpec(tmp, "DESede");
            	}else if(cAlg.contains("DES")) {
                    System.arraycopy(value, 0, tmp, 0, 8);
                    retKey = new SecretKeySpec(tmp, "DES");
            	}
            }
		} catch (Exception e) {
			this.error = new ApduException();
			this.error.setData(this.error.SW_6984);
			throw this.error; 
		}
		return retKey;
    }  
    
	/**
	 * Runs computeMac in mode 1 and takes the MAC length from the saved header. It then copies
	 * that many result bytes into trCode at tmpOffset and clears the chain. CryptoHelper passes
	 * the same array for both, which overwrites the start of the data.
	 */
	public short finishMac(Cipher aCipher, byte[] buffer, short macOffset, short totalLength, byte[] trCode, short tmpOffset) throws ApduException {
		computeMac(aCipher, buffer, macOffset, totalLength, sequenceFlag);
		short cipherLength = restoreState(aCipher);
		finishEncrypt(aCipher, trCode, tmpOffset, cipherLength);
		return cipherLength;
	}
	
	/**
	 * Copies back the header that initCipher stored for this cipher, so initCipher must already
	 * have run for it. The length is 8 >> (header[1] % 2): 5 or 1 gives 4, and 6 or 20 gives 8.
	 */
	public short restoreState(Cipher cipher) throws MediaCodec.CryptoException {

		if(cipher == desedeCipher) {
			byte[] dest = savedStates.get("oDerivation");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(cipher == desedeCbcCipher2) {
			byte[] dest = savedStates.get("oCipher");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(cipher == macCipher) {
			byte[] dest = savedStates.get("oMac");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(cipher == desCipher){
			byte[] dest = savedStates.get("");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(cipher == CryptoHelper.desCbcCipher){
			byte[] dest = savedStates.get("MACcalculate");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}
		return (short)(8 >> (header[1] % 2));
	}

	/**
	 * Each recognised cipher gets fixed header bytes, saved under its own name, plus a fresh work
	 * block; a cipher that matches none keeps the previous header and work block.
	 */
	public void initCipher(Cipher aCipher, int cMode, int apdu_len,
			Key aKey, AlgorithmParameterSpec params) throws ApduException {
		if(aCipher == desedeCipher || aCipher == CryptoHelper.desedeCbcCipher) {
			this.header[1] = 5;
			this.header[0] = 5;
			byte[] oDerivation = new byte[2];
			System.arraycopy(this.header, 0, oDerivation, 0, this.header.length);
			savedStates.put("oDerivation", oDerivation);
			this.workBlock = new byte[11];
			setHeader(aKey, apdu_len);
		}else if(aCipher == desedeCbcCipher2) {
			this.header[1] = 1;
			this.header[0] = 1;
			byte[] oCipher = new byte[2];
			System.arraycopy(this.header, 0, oCipher, 0, this.header.length);
			savedStates.put("oCipher", oCipher);
			
			this.workBlock = new byte[19];
			ArrayUtil.fillBytes(this.workBlock, (short) 11, blockSize, (byte) 0);
			setHeader(aKey, apdu_len);
		}else if(aCipher == macCipher) {
			this.header[1] = 6;
			this.header[0] = 3;
			byte[] oMac = new byte[2];
			System.arraycopy(this.header, 0, oMac, 0, this.header.length);
			savedStates.put("oMac", oMac);
			
			this.workBlock = new byte[19];
			ArrayUtil.fillBytes(this.workBlock, (short) 11, blockSize, (byte) 0);
			// Here, and for both DES ciphers below, byte 9 receives 2 rather than apdu_len.
			setHeader(aKey, 2);
			
		}else if(aCipher == desCipher){
			this.header[1] = 20;
			// maxLength is 19 (0x13), and its 0x10 bit makes transformBlocks route the last block
			// to the triple-DES path.
			this.header[0] = maxLength;

			byte[] oDes = new byte[2];
			System.arraycopy(this.header, 0, oDes, 0, this.header.length);
			savedStates.put("", oDes);
			
			this.workBlock = new byte[19];
			setHeader(aKey, 2);
		}else if(aCipher == CryptoHelper.desCbcCipher){
			this.header[1] = 20;
			this.header[0] = maxLength;

			byte[] oDes = new byte[2];
			System.arraycopy(this.header, 0, oDes, 0, this.header.length);
			savedStates.put("MACcalculate", oDes);
			
			this.workBlock = new byte[19];
			setHeader(aKey, 2);
		}
		// The key is converted only when the transformation does not start with the key's
		// algorithm, e.g. DES/CBC with a DESede key.
		if (!aCipher.getAlgorithm().startsWith(aKey.getAlgorithm())) {
            aKey = adjustKey(aCipher, aKey);
        }
		// Without params, a CBC cipher in encrypt mode gets an IV chosen by the provider;
		// CryptoHelper passes an all-zero IV instead.
		if (params == null) {
			try {
				aCipher.init(cMode, aKey);
			} catch (InvalidKeyException e) {}
		}else {
			try {
				aCipher.init(cMode, aKey, params);
			} catch (InvalidKeyException | InvalidAlgorithmParameterException exception1) {}
		}
	}
	/**
	 * Empties the buffered count and stores the length in byte 9; aKey is not read.
	 */
	public void setHeader(Key aKey, int apdu_len) {
        this.workBlock[0] = 0;
        this.workBlock[1 + blockSize] = (byte) apdu_len;
    }	
	/**
	 * Copies 8 bytes from buffer at offset into the chain slot, then snapshots the whole work
	 * block for the three ciphers that finishEncrypt restores.
	 */
	public void saveState(Cipher aCipher, byte[] buffer, short offset) {
		ArrayUtil.copyBytes(buffer, offset, this.workBlock, (short) 11, blockSize);
		
		if(aCipher == macCipher) {
			this.savedMacState = new byte[this.workBlock.length];
			System.arraycopy(this.workBlock, 0, this.savedMacState, 0, this.workBlock.length);
		}else if(aCipher == desedeCbcCipher2){
			this.savedCipherState = new byte[this.workBlock.length];
			System.arraycopy(this.workBlock, 0, this.savedCipherState, 0, this.workBlock.length);
		}else if(aCipher == CryptoHelper.desCbcCipher) {
			this.savedMacState = new byte[this.workBlock.length];
			System.arraycopy(this.workBlock, 0, this.savedMacState, 0, this.workBlock.length);
		}
	}
	
	/**
	 * Restores this cipher's snapshot and header, copies cipherLength bytes of the chain value
	 * out, then zeroes the chain.
	 */
	public void finishEncrypt(Cipher aCipher, byte[] buffer, short offset, short cipherLength) {
		if(aCipher == macCipher) {
			byte[] source = this.savedMacState;
			System.arraycopy(source, 0, this.workBlock, 0, source.length);
			byte[] dest = this.savedStates.get("oMac");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(aCipher == desedeCbcCipher2) {
			byte[] source = this.savedCipherState;
			System.arraycopy(source, 0, this.workBlock, 0, source.length);
			byte[] dest = this.savedStates.get("oCipher");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}else if(aCipher == CryptoHelper.desCbcCipher) {
			byte[] source = this.savedMacState;
			System.arraycopy(source, 0, this.workBlock, 0, source.length);
			byte[] dest = this.savedStates.get("MACcalculate");
			System.arraycopy(dest, 0, this.header, 0, dest.length);
		}
		ArrayUtil.copyBytes(this.workBlock, (short) 11, buffer, offset, cipherLength);
        clearWorkBlock();
	}

	/**
	 * Zeroes only bytes 11..18; the buffered count and the block bytes stay as they are.
	 */
	public void clearWorkBlock() {
        ArrayUtil.fillBytes(this.workBlock, (short) 11, blockSize, (byte) 0);
    }  
}
