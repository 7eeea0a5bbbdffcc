package com.symetor.dataCollection.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据采集的本地参数（应用号、采集密钥、开关等）
 */
public class ConfigStore {
	private static ConfigStore instance;
	private final SharedPreferences prefs;

	private ConfigStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("data_collection", Context.MODE_PRIVATE);
	}

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context);
		}
		return instance;
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
