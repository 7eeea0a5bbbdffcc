/*
 * Persists one integer language setting in the private "config" preferences.
 */
package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LanguageStore {
	
	private static SharedPreferences prefs;

	/**
	 * The preferences are fetched once, with the first context given, and reused on every later
	 * call.
	 */
	private static SharedPreferences getPrefs(final Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	public static void setLanguage(final Context context, final int language){
		Editor editor = getPrefs(context).edit();
		editor.putInt("LANGUAGE", language);
		editor.commit();
	}
	
	public static int getLanguage(final Context context){
		// Returns 0 until a language has been saved.
		return getPrefs(context).getInt("LANGUAGE", 0);
	}
	
}
