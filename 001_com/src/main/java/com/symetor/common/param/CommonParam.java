package com.symetor.common.param;

import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.config.StringTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器下发的全局公共参数(开关、地址等)。启动时MainActivity以getUrl()/getParams()请求, 应答交给
 * update(), 之后各业务以getParamValue()读取。
 */
public class CommonParam {

	/** 公共参数交易码 */
	public static final String TXCODE = "NPARAM";

	/** 日志开关 */
	public static boolean enabled = false;

	private static final Map<String, String> params = new HashMap<String, String>();

	public static String getUrl() {
		return StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
	}

	/**
	 * 请求参数: 会话字段加JSON报文
	 */
	public static HashMap<String, String> getParams() {
		HashMap<String, String> form = CommonUtils.buildSessionParams();
		try {
			JSONObject item = new JSONObject();
			item.put("txCode", TXCODE);
			item.put("id", "id1");
			item.put("version", "1.0.0");
			item.put("preassociated", "");
			item.put("params", new JSONObject());
			JSONObject data = new JSONObject();
			data.put("header", CommonUtils.buildDeviceJson());
			data.put("request", new JSONArray().put(item));
			form.put("JSON", data.toString());
		} catch (Exception e) {
			Logger.logError("CommonParam", e.toString());
		}
		return form;
	}

	/**
	 * 以应答中result的各字段替换现有参数; 应答不合法时保留原值
	 */
	public static void update(String json) {
		if (json == null) {
			return;
		}
		try {
			JSONArray response = new JSONObject(json).getJSONArray("response");
			JSONObject item = CommonUtils.findTransactionJson(TXCODE, null, response);
			if (item == null || !"01".equals(item.optString("status"))) {
				return;
			}
			JSONObject result = item.getJSONObject("result");
			synchronized (params) {
				params.clear();
				Iterator<String> keys = result.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					params.put(key, result.get(key).toString());
				}
			}
			Logger.logInfo("CommonParam", "update " + params.keySet());
		} catch (Exception e) {
			Logger.logError("CommonParam", e.toString());
		}
	}

	public static String getParamValue(String name) {
		synchronized (params) {
			return params.get(name);
		}
	}

	public static String get(String name) {
		return getParamValue(name);
	}

	public static boolean hasParam2(String name) {
		synchronized (params) {
			return params.containsKey(name);
		}
	}

	public static boolean hasParam(String name) {
		return hasParam2(name);
	}
}
