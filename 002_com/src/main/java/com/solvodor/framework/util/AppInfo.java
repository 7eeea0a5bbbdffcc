package com.solvodor.framework.util;

/**
 * 应用信息，取自 AppContext。
 */
public class AppInfo {

	private static final AppInfo instance = new AppInfo();

	private AppInfo() {
	}

	public static AppInfo getInstance() {
		return instance;
	}

	public String getAppVersion() {
		return AppContext.getInstance().getAppVersion();
	}
}
