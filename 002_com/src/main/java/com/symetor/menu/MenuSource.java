/*
 * Lists where a menu comes from, pairing each constant with a numeric code and a text key, and
 * maps either one back to its constant by a linear search over values().
 */
package com.symetor.menu;

import com.symetor.common.log.Logger;

/**
 * 菜单来源
 * 
 *
 */
public enum MenuSource {
	
	Mbank_lvl1(1, "mbank_lvl1"),
	Mbank_lvl2(2, "mbank_lvl2"),
	Yue_menu(3, "yue"),
	Sell_zone(4, "sell_zone"),
	Map_query(5, "map_query"), 	// 网点查询
	Local_function(6, "local_function");
	
	private int code;
	private String description;
	
	private MenuSource(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Unknown codes log an error and return null; for example fromCode(7) gives null and
	 * fromCode(3) gives Yue_menu.
	 */
	public static MenuSource fromCode(int value) {
		for (MenuSource it : values()) {
			if (it.getCode() == value)
				return it;
		}
		Logger.error("未识别的 menuFrom:value=" + value);
		return null;
	}
	
	/**
	 * Matching is exact and case-sensitive; a null or unknown text logs an error and returns null.
	 */
	public static MenuSource fromDescription(String description) {
		for (MenuSource it : values()) {
			if (it.getDescription().equals(description))
				return it;
		}
		Logger.error("未识别的 menuFrom:description=" + description);
		return null;
	}
}
