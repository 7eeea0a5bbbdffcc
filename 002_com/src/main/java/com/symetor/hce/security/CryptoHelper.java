/*
 * Computes a MAC in place over APDU data through a CardKeyProvider, and obtains a session key from
 * a stored LukRecord, optionally mixing in a session token and the card number. The static DES and
 * triple-DES CBC ciphers are replaced on every construction, and they are the objects
 * CardKeyProvider matches by identity.
 */
package com.symetor.hce.security;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.brivotia.netsign.crypto.util.RadomNumber;

import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.crypto.TripleDesEncryptor;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.hce.apdu.ApduException;
import com.symetor.hce.apdu.ArrayUtil;
import com.symetor.hce.apdu.CardRuntime;
import com.symetor.hce.apdu.HexUtil;
import com.symetor.hce.cipher.CardKeyProvider;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
	
	public CardKeyProvider channel;
	public MessageDigest sha1Digest;
	public byte[] challenge, sessionKey;
	public Key macKey;
	
	public static Cipher desCbcCipher;
	public static Cipher desedeCbcCipher;
	public Cipher rsaEncryptCipher;
	public Cipher rsaDecryptCipher;
	
	/**
	 * channel stays null when null is passed in, and updateSessionKey then cannot run.
	 */
	@SuppressLint("TrulyRandom")
	public CryptoHelper(CardKeyProvider channel) {
		
		if (channel != null) {
			this.channel = channel;
		}
		this.challenge = CardRuntime.newByteArray((short)8, (byte) 2);
		this.sessionKey = CardRuntime.newByteArray((short)16, (byte) 2);
		this.macKey = new SecretKeySpec(new byte[4*6], "DESede");
		try {
			desCbcCipher = Cipher.getInstance("DES/CBC/NoPadding");
			desedeCbcCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			rsaEncryptCipher = Cipher.getInstance("RSA/ECB/NOPADDING");
			rsaDecryptCipher = Cipher.getInstance("RSA/ECB/NOPADDING");
			sha1Digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException  | NoSuchPaddingException e) {}
	}
	
	/**
	 * 单倍长DES加密
	 */
	public void updateSessionKey(byte[] data, short start, short len, byte[] keys) throws ApduException {
		ArrayUtil.fillBytes(this.challenge, (short) 0, (short) 8, (byte) 0);
		this.macKey = new SecretKeySpec(keys, "DESede");
		// initCipher cuts the DESede key to its first 8 bytes for single DES and keeps a 24-byte
		// form for the last block. The 8-byte MAC (header[1] is 20) then overwrites data at start.
		this.channel.initCipher(desCbcCipher, Cipher.ENCRYPT_MODE, 2, macKey, new IvParameterSpec(new byte[8]));
		this.channel.finishMac(desCbcCipher, data, start, len, data, start);
	}
	
	/**
	 * 读取会话密钥，需要时进行分散
	 */
	public boolean deriveSessionKey(int atc, Context context, boolean isUpdate, LukRecord mpr) {
		// Returns true only when mpr is present, atc does not exceed the record's hex ATC ("001A"
		// is 26), and nothing throws.
		boolean exSuccess = false;
		ArrayUtil.fillBytes(sessionKey, (short) 0, (short) 16, (byte) 0);
		if (mpr != null) {
			try {
				// The record is marked used before the ATC check, so it is consumed even when
				// false is returned.
				sessionKey = mpr.luk;
				LukRecord.markUsed(context, mpr.id);
				if (atc <= Integer.parseInt(mpr.atc, 16)) {
					if (isUpdate) {
						String sessionToken = HceManager.instance.getSessionToken();
						String sss = PBOCApp.cardNo;
						Logger.print("" + sss);
						// The card number is read as hex plus one and left-padded to four hex
						// digits: "00FF" gives "100", then "0100".
						String an = Long.toHexString(Long.parseLong(sss, 16) + 1);
						
						if(an.length() <4)
						{
							int s = 4 - an.length();
							for(int i= 0;i < s;i++){
								an = "0" + an;
							}
						}
						Logger.print(an + "");
						// Token characters from index 4 onward, followed by that counter, are
						// packed to bytes and passed with the current sessionKey to
						// TripleDesEncryptor.encrypt, whose result becomes sessionKey.
						String sna = sessionToken.substring(4, sessionToken.length());
						sna = sna + an;
						Logger.print(sna + "");
						sessionKey = TripleDesEncryptor.encrypt(HexUtil.packHexString(sna), sessionKey);
						RadomNumber.getRandom();
						RadomNumber.getRandom();
						RadomNumber.getRandom();
						RadomNumber.getRandom();
					}
					exSuccess = true;
				}
			} catch (Exception e) {}
		}
		return exSuccess;
	}
	
}
