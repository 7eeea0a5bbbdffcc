/*
 * Every static helper here, as written, returns a constant whatever it is given: null from the
 * map, list and conversion methods, and false from isEmptyObject. The only work happens once, when
 * the class loads and its static block passes a fixed string to ELibrary.getLibrary().i1.
 */
package com.symetor.mobile.platform.parse.json;

import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTg0");
	}

	public static HashMap<String, Object> toMap(String jsonString) throws JSONException {
		return null;
	}

	public static HashMap<String, Object> toMap(JSONObject jsonObject) throws JSONException {
		return null;
	}

	public static Object toJson(Object object) throws JSONException {
		return null;
	}

	public static Object fromJson(Object json) throws JSONException {
		return null;
	}

	public static List<Object> toList(JSONArray array) throws JSONException {
		return null;
	}

	public static boolean isEmptyObject(JSONObject object) {
		return false;
	}

	public static Map<String, Object> getMap(JSONObject object, String key) throws JSONException {
		return null;
	}
}
