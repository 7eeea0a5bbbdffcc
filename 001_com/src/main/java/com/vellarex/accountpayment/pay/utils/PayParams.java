package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

import org.json.JSONObject;

/**
 * Builds and encodes request parameters.
 */
public class PayParams
{

	public PayParams()
	{
	}

	/** 密码映射：0-9 各位上送为映射表中该位置的字符 */
	private String map = "0123456789";

	/**
	 * 按密码映射页（JSON：映射表 PWD_MAP、其摘要 DIGEST）映射 s1：结果记入 apiBaseUrl（上送的 Z），
	 * 摘要记入 apiVersion（CCB_PWD_MAP_GIGEST）；页面不可解析时返回 null
	 */
	public String joinParams(String s, String s1)
	{
		try {
			JSONObject page = new JSONObject(s.trim());
			map = page.getString("PWD_MAP");
			apiVersion = page.getString("DIGEST");
			apiBaseUrl = encodeValue(s1);
			return apiBaseUrl;
		} catch (Exception e) {
			return null;
		}
	}

	public String encodeValue(String s)
	{
		if (s == null) {
			return null;
		}
		StringBuilder value = new StringBuilder();
		for (char ch : s.toCharArray()) {
			value.append(ch >= '0' && ch <= '9' ? map.charAt(ch - '0') : ch);
		}
		return value.toString();
	}

	/**
	 * Static, so one value is shared by every instance.
	 */
	public static String apiBaseUrl;
	public static String apiVersion;

	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI5");
	}
}
