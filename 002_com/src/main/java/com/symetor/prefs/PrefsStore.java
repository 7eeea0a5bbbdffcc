/*
 * Reads from a named SharedPreferences file and decodes strings written in PrefsEditor's
 * comma-separated code form back to text. Each method returns null or false when prefs is null.
 */
package com.symetor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore {
	protected SharedPreferences prefs;

	public PrefsStore(Context ctx, String name, int prefsStoreModePrivate) {
		prefs = ctx.getSharedPreferences(name, prefsStoreModePrivate);
	}

	public boolean contains(String key) {
		return null == prefs ?
				false :
				prefs.contains(key);
	}

	public PrefsEditor edit() {
		return null == prefs ?
				null :
				new PrefsEditor(prefs);
	}

	public Map<String, ?> getAll() {
		return null == prefs ? null : prefs.getAll();
	}

	public String getString(String key, String defValue) {
		return getEncodedString(key, defValue);
	}

	/**
	 * A missing key or a stored value equal to defValue returns defValue unchanged, or null when
	 * defValue is null. Otherwise each comma part is parsed as an int and decoded, so "66,67"
	 * gives "AB". If any part is not an int, defValue is returned.
	 */
	public String getEncodedString(String key, String defValue) {
		String re;
		if (null == prefs) {
			re = null;
		} else {
			String value = prefs.getString(key, defValue);
			if (null == value) {
				re = null;
			} else {
				if (value.equals(defValue)) {
					re = defValue;
				} else {
					re = defValue;
					try {
						// An empty stored string splits into a single empty part that fails to
						// parse, so defValue is returned.
						String[] vals = value.split(",");
						if (null != vals && vals.length > 0) {
							int[] iVals = new int[vals.length];
							for (int i = 0; i < vals.length; i++) {
								iVals[i] = Integer.parseInt(vals[i]);
							}
							re = CharCodec.decodeChars(iVals);
						} else {
							re = null;
						}
					} catch (Exception e) {
						// not an encoded value: fall back to the default
					}
				}
			}
		}
		return re;
	}

}
