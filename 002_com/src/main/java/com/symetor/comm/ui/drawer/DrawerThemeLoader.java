package com.symetor.comm.ui.drawer;

import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读抽屉栏一级菜单：当前主题一行中的 txttop_listN（名称）、menuseq_listN（根菜单号）、imgleft_listN（图标名），N 从 1 起连续。
 */
public class DrawerThemeLoader {

	public static List<DrawerMenuGroup> parseThemes(JSONObject json) throws JSONException {
		JSONArray rows = json.getJSONArray("themes");
		int themeId = ThemeManager.getInstance().getThemeId();
		JSONObject row = rows.getJSONObject(themeId < rows.length() ? themeId : 0);
		List<DrawerMenuGroup> groups = new ArrayList<DrawerMenuGroup>();
		for (int i = 1; row.has("txttop_list" + i); i++) {
			String title = row.getString("txttop_list" + i);
			String root = row.getString("menuseq_list" + i);
			int icon = getDrawableId(row.optString("imgleft_list" + i, null));
			groups.add(new DrawerMenuGroup(root, title, icon));
		}
		return groups;
	}

	/** 按名称取 R.drawable 中的图标，找不到时为默认图标 */
	public static int getDrawableId(String name) {
		if (name != null) {
			try {
				return R.drawable.class.getField(name).getInt(null);
			} catch (Exception e) {
				Logger.error("drawer icon not found: " + name);
			}
		}
		return R.drawable.default_icon;
	}
}
