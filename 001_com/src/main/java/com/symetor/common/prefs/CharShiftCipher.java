/*
 * Obscures strings by replacing each character with the one shift places further along a fixed
 * 97-character table, wrapping at its end, and reverses this by moving back the same distance. The
 * shift is a static value in 1..10, picked once by the first constructor call, so every instance
 * in the process shares it and text is only reversible with that same shift. Characters missing
 * from the table are logged and passed through unchanged.
 */
package com.symetor.common.prefs;

import android.text.TextUtils;

import com.symetor.common.log.Logger;

/**
 * 字符误差加密解密类
 */
class CharShiftCipher implements StringCipher {

	private static int	shift = -1;
	private static final String charset = "qwertyuiopasdfghjklzxcvbnm"+ //小写字母
			"QWERTYUIOPASDFGHJKLZXCVBNM"+  	//大写字母
			"0123456789"+     				//数字
			"%-*+=_\"|~<>\u20ac\u00a3\uffe5'^\\;()$&\u2022"+
			"[]{}#/?"+
			"!:,.@";

	private static final int charsetLength = charset.length();

	CharShiftCipher() {
		randomizeShift();
	}

	private static void randomizeShift() {
		if(shift == -1) {
			// Math.random()*10 lies in [0,10), so the cast gives 0..9 and adding 1 gives 1..10;
			// the -1 check keeps later constructions from picking again.
			shift = (int) (Math.random()*10) + 1;	//[1,10]
		}
	}

	private static int indexOf(char c) {
		for(int i=0; i<charsetLength; i++) {
			if(c == charset.charAt(i)) {
				return i;
			}
		}
		return -1; //如果没有找到属于charset的字符
	}

	public char encryptChar(char productChar) {
		char consumerChar = productChar;
		int i = CharShiftCipher.indexOf(productChar);
		if(i == -1) {
			Logger.error("找不到该字符:" + productChar);
		} else {
			// Example with shift 3: 'm' sits at index 25 and maps to index 28, 'E'. Because shift
			// is at most 10, a single subtraction of the length is enough to wrap.
			int k = i + shift;
			if(k >= charsetLength) {
				k = k - charsetLength;
			}
			consumerChar = charset.charAt(k);
		}
		return consumerChar;
	}

	public char decryptChar(char consumerChar) {
		char productChar = consumerChar;
		int i = CharShiftCipher.indexOf(consumerChar);
		if(i == -1) {
			Logger.error("找不到该字符:" + consumerChar);
		} else {
			int k = i - shift;
			// Mirror of encryptChar: a single addition of the length undoes the wrap.
			if(k < 0) {
				k = k + charsetLength;
			}
			productChar = charset.charAt(k);
		}
		return productChar;
	}

	@Override
	public String encrypt(String plainText) {
		String cipherText;

		// Null and empty input are returned as they are.
		if(!TextUtils.isEmpty(plainText)){
			StringBuilder stringBuilder = new StringBuilder();
			for(int i =0;i<plainText.length();i++){
				stringBuilder.append(this.encryptChar(plainText.charAt(i)));
			}
			cipherText = stringBuilder.toString();
		}else cipherText = plainText;

		return cipherText;
	}

	@Override
	public String decrypt(String cipherText) {
		String plainText;
		if(!TextUtils.isEmpty(cipherText)){
			StringBuilder stringBuilder = new StringBuilder();
			for(int i =0;i<cipherText.length();i++){
				stringBuilder.append(this.decryptChar(cipherText.charAt(i)));
			}
			plainText =  stringBuilder.toString();
		}else plainText = cipherText;

		return plainText;
	}
}
