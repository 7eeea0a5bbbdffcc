package com.symetor.menu.dao;

import com.symetor.menu.ThemeIconMapping;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单名称到编号：悦生活的缴费分组（同 LifeServiceActivity 的 categoryLabels），其余为一级菜单的
 * root 编号，同 ThemeIconMapping.getRootByName。
 */
public class MenuIdMapping {

	private static final Map<String, String> YUE_CATEGORIES = new HashMap<String, String>();

	static {
		YUE_CATEGORIES.put("生活缴费", "010");
		YUE_CATEGORIES.put("行政教育", "050");
		YUE_CATEGORIES.put("娱乐出行", "020");
		YUE_CATEGORIES.put("更多服务", "060");
	}

	public static String getIdByName(String name) {
		String category = YUE_CATEGORIES.get(name);
		return category != null ? category : ThemeIconMapping.getRootByName(name);
	}
}
