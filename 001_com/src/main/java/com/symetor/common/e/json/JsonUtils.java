/*
 * Offers static JSON helpers with empty bodies; putValue leaves its arguments untouched and never
 * throws, though it declares Exception.
 */
package com.symetor.common.e.json;

import android.content.Context;

import com.edog.ELibrary;

import org.json.JSONArray;

public class JsonUtils {
	// 通过 ELibrary 初始化本类
	static {
		ELibrary.getLibrary().i1("MjY4NDM2NzY4");
	}

	/**
	 * @param context
	 * @return 始终返回 null
	 */
	public static JSONArray loadBillTypes(Context context) {
		return null;
	}

	public static void putValue(String key, String value, Object jobj)
			throws Exception {
	}
}
