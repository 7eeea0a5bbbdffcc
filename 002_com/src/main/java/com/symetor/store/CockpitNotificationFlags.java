/*
 * Stores and reads, per mobile number, whether cockpit notifications are enabled, as an encoded
 * "1" or "0" in a private preferences file.
 */
package com.symetor.store;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

/**
 * 驾驶舱信息提示开关
 */
public class CockpitNotificationFlags {

	private static String preferenceFileName = "CockpitPreferenceFile";
	private static String notificationFlagKey = "ccbCockpitNotificationFlag";

	/**
	 * 是否接收信息提示
	 * @return true：接收 false:不接收
	 */
	public static boolean isNotificationEnabled(Context context) {
		PrefsStore prefs = new PrefsStore(context,preferenceFileName, Context.MODE_PRIVATE);
		// The key is the application's current mobile number followed by the flag key, so each
		// number has its own entry; with no stored value, the default "1" makes the result true.
		return "1".equals(
				prefs.getDecoded(CcbApplication.jsonResults().getMobileNo() + notificationFlagKey, "1"));//默认开启信息通知
	}

	/**
	 * 设置是否接收信息提示
	 */
	public static void setNotificationEnabled(Context context, boolean flag) {
		PrefsStore prefs = new PrefsStore(context,preferenceFileName, Context.MODE_PRIVATE);
		PrefsEditor editor = prefs.getEditor();
		
		// Written under the same number-prefixed key that isNotificationEnabled reads, so both
		// follow whichever mobile number is current at call time.
		editor.putEncoded(CcbApplication.jsonResults().getMobileNo() + notificationFlagKey, flag ? "1" : "0");
		editor.commit();
	}
}
