package com.symetor.smb;

import android.content.Context;

/**
 * 启动时的本地声纹数据维护：清理遗留录音、记录声纹模型版本
 */
public class SmbHelper {
	private static final String KEY_VERSION = "voiceprintVersion";

	/**
	 * 清理上次未正常结束时留下的录音文件
	 */
	public static void clearOldData(Context context) {
		AudioFileUtils.deleteTempRecord(context);
		AudioFileUtils.deleteAllRecords(context);
	}

	/**
	 * 尚无版本记录时记为当前版本
	 */
	public static void initData(Context context) {
		if (!context.getSharedPreferences("smb_version", Context.MODE_PRIVATE).contains(KEY_VERSION)) {
			saveVersion(context, "3.0");
		}
	}

	public static void saveVersion(Context context, String version) {
		context.getSharedPreferences("smb_version", Context.MODE_PRIVATE).edit().putString(KEY_VERSION, version).commit();
	}
}
