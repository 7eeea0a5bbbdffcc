package com.symetor.comm.ui.drawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录后服务器下发的抽屉栏更新数据（问候语、用户名、新功能菜单号等），base 为常规值，extra 中的值标为新。
 */
public class DrawerUpdateManager {
	private static final List<UpdateData> menuItems = new ArrayList<UpdateData>();

	public static synchronized List<UpdateData> getMenuItems() {
		return new ArrayList<UpdateData>(menuItems);
	}

	public static synchronized void updateMenuItems(Map<String, String> base, Map<String, String> extra) {
		if (base != null) {
			for (Map.Entry<String, String> entry : base.entrySet()) {
				put(false, entry.getKey(), entry.getValue());
			}
		}
		if (extra != null) {
			for (Map.Entry<String, String> entry : extra.entrySet()) {
				put(true, entry.getKey(), entry.getValue());
			}
		}
		DrawerManager.reloadAll();
	}

	private static void put(boolean freshNew, String key, String value) {
		for (UpdateData ud : menuItems) {
			if (ud.getKey().equals(key)) {
				ud.setValue(value);
				ud.setFreshNew(freshNew);
				return;
			}
		}
		menuItems.add(new UpdateData(freshNew, key, value));
	}

	/** 新登录：清除上一次登录的数据 */
	public static synchronized void onLoginSuccess() {
		menuItems.clear();
	}

	public static synchronized void onLogout() {
		menuItems.clear();
	}
}
