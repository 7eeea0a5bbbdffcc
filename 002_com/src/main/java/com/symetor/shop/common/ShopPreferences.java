/*
 * Wraps one private preferences file named "ShopSharedPreferences" for reading and writing strings
 * by key.
 */
package com.symetor.shop.common;

import android.content.Context;

import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;

public class ShopPreferences {
	private String prefsName = "ShopSharedPreferences";// 善融共享数据文件名称
	private PrefsReader prefs;

	public ShopPreferences(Context context) {
		this.prefs = new PrefsReader(context, this.prefsName,
				Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
	public void putString(String key, String value) {
		// Each put opens a fresh editor and commits that single key at once.
		PrefsEditor prefsEditor = prefs.openEditor();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}
}
