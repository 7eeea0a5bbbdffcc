/*
 * Keeps a per-user on/off flag for store notifications in a private preferences file, writing and
 * reading it through PrefsStore's encoded put and get. Each key is the current user identity
 * followed by a fixed suffix, so each user has a separate entry.
 */
package com.symetor.store;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

public class StoreNotificationPrefs{
	private final static String PREF_FILE = "StorePreferenceFile";
	private final static String FLAG_KEY = "ccbStoreNotificationFlag";

	/**
	 * 是否开启商店信息通知
	 */
	public static boolean isNotificationEnabled(Context context) {
		PrefsStore prefs = new PrefsStore(context, PREF_FILE, Context.MODE_PRIVATE);
		// With no stored entry the default "1" applies, so notifications count as enabled until
		// turned off. Any stored value other than "1" reads as disabled.
		final String flag = prefs.getDecoded(CcbApplication.jsonResults().getUserIdentity() + FLAG_KEY, "1");
		return "1".equals(flag);
	}

	/**
	 * 设置商店信息开启或关闭标志
	 */
	public static void setNotificationEnabled(Context context, boolean enable) {
		PrefsStore prefs = new PrefsStore(context, PREF_FILE, Context.MODE_PRIVATE);
		PrefsEditor editor = prefs.getEditor();
		final String flag = enable ? "1" : "0";
		editor.putEncoded(CcbApplication.jsonResults().getUserIdentity() + FLAG_KEY, flag);
		editor.commit();
	}
}
