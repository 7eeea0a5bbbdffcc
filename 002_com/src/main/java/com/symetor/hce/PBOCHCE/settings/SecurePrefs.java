/*
 * Stores strings in the default shared preferences with each char XORed with 0x52, and stores
 * booleans unchanged. XOR with the same value undoes itself, so getSecureString XORs the default
 * before the lookup, and the outer XOR then returns that default unchanged.
 */
package com.symetor.hce.PBOCHCE.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class SecurePrefs {

	public static String getSecureString(Context context, final String key, String defaultValue){
		return xorCipher(PreferenceManager.getDefaultSharedPreferences(context).getString(key, xorCipher(defaultValue)) );
	}
	public static void putSecureString(Context context, final String key, String value) {
		
		// commit writes the change synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, xorCipher(value)).commit();
		
	}
	private static final String xorCipher(String defaultValue) {
		
		if(defaultValue==null){
			return null ;
		}
		char[] chars =defaultValue.toCharArray();
		final int length = chars.length;
		for(int i=0;i<length;++i){
			// For example, 'A' (0x41) becomes 0x13, and XORing again gives back 'A'. Null input
			// stays null.
			chars[i] =(char) (chars[i] ^ (0x52));
		}
		return new String(chars);
	}
	
	public static boolean getBoolean2(Context context, final String key, boolean defaultValue){
		return (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue));
	}
	public static void putBoolean2(Context context, final String key, boolean value) {

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();

	}
}
