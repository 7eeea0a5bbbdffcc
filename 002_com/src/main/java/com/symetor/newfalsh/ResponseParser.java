package com.symetor.newfalsh;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;

/**
 * 响应解析器
 */
public class ResponseParser {

	/**
	 * Returns null for null input, for XML replies, and when the JSON cannot be parsed; otherwise
	 * a map with resp_code and resp_msg.
	 */
	public HashMap<String, String> parseResponse(String msg) {
		HashMap<String, String> result = null;
		// Null input and XML bodies are left unparsed, so the result stays null.
		if (msg == null || msg.contains("<?xml")) {
		} else {
			HashMap<String, String> parsed = new HashMap<String, String>();
			try {
				// A msg that fails to parse returns null.
				JSONObject head = new JSONObject(msg).getJSONObject("response");
				parsed.put("resp_code",BtwapUtils.getJsonString(head, "resp_code"));
				parsed.put("resp_msg",BtwapUtils.getJsonString(head, "resp_msg"));
				result = parsed;
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}
		return result;
	}

}
