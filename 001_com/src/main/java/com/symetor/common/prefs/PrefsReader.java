package com.symetor.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读取，键名经 CharShiftCipher 变换后存取，写入用 openEditor
 */
public class PrefsReader {

	private final SharedPreferences prefs;

	public PrefsReader(Context context, String name, int mode) {
		this.prefs = context.getSharedPreferences(name, mode);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(PrefsEditor.wrapKey(key), defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(PrefsEditor.wrapKey(key), defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(PrefsEditor.wrapKey(key), defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(PrefsEditor.wrapKey(key), defValue);
	}

	public boolean contains(String key) {
		return prefs.contains(PrefsEditor.wrapKey(key));
	}

	public PrefsEditor openEditor() {
		return new PrefsEditor(prefs.edit());
	}

	public PrefsEditor edit() {
		return openEditor();
	}
}
