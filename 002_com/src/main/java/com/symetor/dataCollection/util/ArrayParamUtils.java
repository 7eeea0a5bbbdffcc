package com.symetor.dataCollection.util;

import org.json.JSONArray;

public class ArrayParamUtils {

	public static boolean isNotNull(Object value) {
		return value != null;
	}

	/** 非空且有元素 */
	public static boolean isValidArray(JSONArray array) {
		return array != null && array.length() > 0;
	}
}
