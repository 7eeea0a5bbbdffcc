package com.symetor.common.prefs;

import android.content.Context;

/**
 * 键名加密存取的偏好设置，与 PrefsReader 相同
 */
public class SecurePreferences extends PrefsReader {

	public SecurePreferences(Context context, String name, int mode) {
		super(context, name, mode);
	}
}
