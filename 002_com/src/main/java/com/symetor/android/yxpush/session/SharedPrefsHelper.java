/*
 * Stores strings, booleans and ints in SharedPreferences as CryptoUtil2 ciphertext and reads them
 * back, saving each value as a string under its key. Strings and booleans share one fixed
 * preferences file, and ints use a second fixed file. The *InFile pair takes the file name from
 * the caller, so a key must be read with the getter that matches its setter. Writes use commit, so
 * they finish before the method returns. Exceptions are logged, not thrown.
 */
package com.symetor.android.yxpush.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.common.param.CryptoUtil2;

/**
 * 本地存储加密解密Helper，使用了CryptoUtil2
 * 
 * @ClassName: SharedPrefsHelper
 */
public class SharedPrefsHelper {

	/**
	 * 字符串加密后存储
	 */
	public static void putEncryptedString(Context context, String key,
			String value) {
		try {

			String destStr = CryptoUtil2.encrypt(value);
			SharedPreferences sp = context.getSharedPreferences(
					"YinXin", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, destStr);
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public static String getEncryptedString(Context context, String key) {
		String destStr = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"YinXin", 0);

			// A missing key gives null and an empty stored value gives "". Both are returned
			// without decrypting.
			destStr = sp.getString(key, null);

			if (destStr == null || destStr.length() <= 0) {
				return destStr;
			}

			if (!"".equals(destStr)) {
				try {
					// If decryption throws, destStr still holds the stored ciphertext, and the
					// method returns that.
					destStr = CryptoUtil2.decrypt(destStr);
				} catch (Exception ee) {
					Logger.error(ee.toString());
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return destStr;
	}
	

	/** boolean加密 */
	public static void putEncryptedBoolean(Context context, String key,
			boolean value) {
		try {
			String destStr = CryptoUtil2.encrypt(value + "");
			SharedPreferences sp = context.getSharedPreferences(
					"YinXin", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, destStr);
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public static boolean getEncryptedBoolean(Context context, String key) {
		boolean returnFlag = false;
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"YinXin", 0);
			String tmpFlag = sp.getString(key, null);
			if (tmpFlag == null) {
				return returnFlag;
			}
			// A plain "true" or "false" is accepted as stored, before any decryption. Anything
			// else is decrypted and parsed. A missing key, a decrypt error or any text other than
			// "true" (ignoring case) gives false.
			if (tmpFlag.equals("true")) {
				return true;
			} else if (tmpFlag.equals("false")) {
				return false;
			}
			try {
				tmpFlag = CryptoUtil2.decrypt(tmpFlag);
				returnFlag = Boolean.parseBoolean(tmpFlag);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return returnFlag;
	}

	/**
	 * 清除所有
	 * @param context
	 */
	public static void clearAll(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"YinXin", 0);
			SharedPreferences.Editor editor = sp.edit();
			// Only the file used by the string and boolean helpers is cleared. Int values and
			// *InFile files stay.
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	public static void putEncryptedInt(Context context, String key,
			int value) {
		try {

			String destStr = CryptoUtil2.encrypt(String.valueOf(value));
			SharedPreferences sp = context.getSharedPreferences(
					"yinxin_share_file", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, destStr);
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public static int getEncryptedInt(Context context, String key) {
		String destStr = "";
		int iRet = 0;
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"yinxin_share_file", 0);

			destStr = sp.getString(key, null);
			// Null or empty stored text returns 0. A decrypt error or non-numeric plaintext also
			// leaves iRet at 0, so a stored 0 looks the same as a missing key.
			if (TextUtils.isEmpty(destStr)) {
				return iRet;
			}

			try {
				destStr = CryptoUtil2.decrypt(destStr);
				iRet = Integer.parseInt(destStr);
			} catch (Exception ee) {
				Logger.error(ee.toString());
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return iRet;
	}
	

	public static void putEncryptedBooleanInFile(Context context,
			String fileName, String key, boolean value) {
		try {
			String destStr = CryptoUtil2.encrypt(value + "");
			// MODE_PRIVATE is 0, the same mode the other methods pass as a literal.
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, destStr);
			editor.commit();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public static boolean getEncryptedBooleanFromFile(Context context,
			String fileName, String key) {
		boolean returnFlag = false;
		try {
			SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			String tmpFlag = sp.getString(key, null);
			if (tmpFlag == null) {
				return returnFlag;
			}
			// These are the same rules as getEncryptedBoolean, applied to the caller-named file.
			if (tmpFlag.equals("true")) {
				return true;
			} else if (tmpFlag.equals("false")) {
				return false;
			}
			try {
				tmpFlag = CryptoUtil2.decrypt(tmpFlag);
				returnFlag = Boolean.parseBoolean(tmpFlag);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return returnFlag;
	}

}
