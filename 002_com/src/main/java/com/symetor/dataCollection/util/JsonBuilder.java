package com.symetor.dataCollection.util;

import android.os.Build;

import com.symetor.base.CcbApplication;
import com.symetor.dataCollection.entity.BaseEntity;
import com.symetor.dataCollection.entity.db.EADBField;
import com.symetor.dataCollection.entity.db.EATool;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集报文的组装与解析
 */
public class JsonBuilder {

	/** 报文头：应用号、采集密钥、设备与版本 */
	public static JSONObject buildHeader() throws JSONException {
		JSONObject header = new JSONObject();
		ConfigStore store = ConfigStore.getInstance(CcbApplication.jsonResults());
		header.put("appID", nullToEmpty(store.get("appID")));
		header.put("acqKey", nullToEmpty(store.get("acqKey")));
		header.put("platform", "android");
		header.put("osVersion", Build.VERSION.RELEASE);
		header.put("model", Build.MODEL);
		header.put("time", TimeUtil.getCurrentTime());
		return header;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static JSONArray optJSONArray(String json, String name, JSONArray fallback) {
		try {
			JSONArray array = new JSONObject(json).optJSONArray(name);
			return array == null ? fallback : array;
		} catch (Exception e) {
			return fallback;
		}
	}

	public static JSONObject optJSONObject(String json, String name, JSONObject fallback) {
		try {
			JSONObject obj = new JSONObject(json).optJSONObject(name);
			return obj == null ? fallback : obj;
		} catch (Exception e) {
			return fallback;
		}
	}

	/** 实体的表名与各列 */
	public static JSONObject toJson(BaseEntity entity) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", entity.getClass().getSimpleName());
		for (Field field : EATool.getField(entity.getClass(), EADBField.class)) {
			EADBField column = field.getAnnotation(EADBField.class);
			String name = "".equals(column.fieldName()) ? field.getName() : column.fieldName();
			try {
				Object value = field.get(entity);
				json.put(name, value == null ? "" : value.toString());
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return json;
	}
}
