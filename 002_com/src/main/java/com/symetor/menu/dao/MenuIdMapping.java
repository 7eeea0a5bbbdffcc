package com.symetor.menu.dao;

import com.symetor.menu.ThemeIconMapping;

/**
 * 一级菜单名称到 root 编号，同 ThemeIconMapping.getRootByName。
 */
public class MenuIdMapping {

	public static String getIdByName(String name) {
		return ThemeIconMapping.getRootByName(name);
	}
}
