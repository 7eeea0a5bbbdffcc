package com.symetor.dataCollection.entity.db;

import com.edog.ELibrary;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 数据库Model工具类
 *
 */
public class EATool {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTMw");
	}

	/**
	 * Returns null for any class and annotation, which persistence then passes on unchecked.
	 */
	public static Field[] getField(Class cla, Class ann) {
		return null;
	}

	/**
	 * 将Model对象转换json</br>
	 */
	public static JSONObject entity2Json(Class<?> classN) {
		return null;
	}
}
