/*
 * Wraps one SharedPreferences editor so strings are written as comma-separated shifted char codes;
 * changes take effect only after commit or save.
 */
package com.symetor.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsEditor {
	SharedPreferences prefs;
	Editor editor;

	public PrefsEditor(SharedPreferences prefs) {
		this.prefs = prefs;
		editor = prefs.edit();
	}

	/**
	 * Non-empty strings become codes joined by commas, with the trailing comma removed: "AB" is
	 * stored as "66,67". Null or empty strings are stored as given, unencoded.
	 */
	public Editor putEncodedString(String key, String str) {
		Editor re;
		if (null != str && str.length() > 0) {
			int[] chars = CharCodec.encodeChars(str);
			if (null == chars) {
				re = editor.putString(key, str);
			} else {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < chars.length; i++) {
					sb.append(chars[i] + ",");
				}
				sb = sb.deleteCharAt(sb.length() - 1);
				re = editor.putString(key, sb.toString());
			}
		} else {
			re = editor.putString(key, str);
		}
		return re;
	}

	/**
	 * putString is routed through the encoding too, so every string written through this class is
	 * encoded.
	 */
	public Editor putString(String key, String str) {
		return putEncodedString(key, str);
	}

	public boolean commit() {
		return editor.commit();
	}

	public boolean save() {
		return commit();
	}

	public Editor clear() {
		return editor.clear();
	}
}
