package com.symetor.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 偏好设置读取，键名经 CharShiftCipher 变换后存取，写入用 openEditor
 */
public class PrefsReader implements SharedPreferences {

	private final SharedPreferences prefs;

	public PrefsReader(Context context, String name, int mode) {
		this.prefs = context.getSharedPreferences(name, mode);
	}

	@Override
	public String getString(String key, String defValue) {
		return prefs.getString(PrefsEditor.wrapKey(key), defValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return prefs.getStringSet(PrefsEditor.wrapKey(key), defValues);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(PrefsEditor.wrapKey(key), defValue);
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(PrefsEditor.wrapKey(key), defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(PrefsEditor.wrapKey(key), defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return prefs.getFloat(PrefsEditor.wrapKey(key), defValue);
	}

	@Override
	public boolean contains(String key) {
		return prefs.contains(PrefsEditor.wrapKey(key));
	}

	/**
	 * 全部设置，键名已还原
	 */
	@Override
	public Map<String, ?> getAll() {
		Map<String, Object> all = new HashMap<String, Object>();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			all.put(PrefsEditor.unwrapKey(entry.getKey()), entry.getValue());
		}
		return all;
	}

	public PrefsEditor openEditor() {
		return new PrefsEditor(prefs.edit());
	}

	@Override
	public PrefsEditor edit() {
		return openEditor();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
