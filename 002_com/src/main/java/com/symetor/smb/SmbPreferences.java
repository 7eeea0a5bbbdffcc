package com.symetor.smb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地声纹数据（声纹编号、首次使用标记、设置页开关）
 */
public class SmbPreferences {
	static final String PREFS_NAME = "smb_prefs";
	private static final String KEY_VOICEPRINT_ID = "voiceprintId";
	private static final String KEY_FIRST_USE = "smbFirstUse";
	private static final String KEY_SETTING_OPENED = "smbSettingOpened";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setVoiceprintId(Context context, String id) {
		prefs(context).edit().putString(KEY_VOICEPRINT_ID, id).commit();
	}

	/**
	 * 首次进入声纹录制时为 true，markSmbUsed 之后为 false
	 */
	public static boolean isSmbFirstUse(Context context) {
		return prefs(context).getBoolean(KEY_FIRST_USE, true);
	}

	public static void markSmbUsed(Context context) {
		prefs(context).edit().putBoolean(KEY_FIRST_USE, false).commit();
	}

	public static boolean isSmbSettingOpened(Context context) {
		return prefs(context).getBoolean(KEY_SETTING_OPENED, false);
	}

	/**
	 * 清除本机声纹数据（绑定变更、重新验证后）
	 */
	public static void clearSmbData(Context context) {
		prefs(context).edit().clear().commit();
		AudioFileUtils.deleteAllRecords(context);
	}
}
