/*
 * Holds the metadata of one app from an app-store response and decides whether a remote version is
 * newer than the installed one. parseAppString lets Gson fill the fields from a JSON list response
 * and keeps only its first entry. haveNewVersion compares either a numeric code in parentheses
 * with PaymentSettings.getAppVersionCode, or a dotted name with PaymentSettings.getAppVersionName
 * through compareVersion. The remaining members are plain accessors.
 */
package com.symetor.mobilepay.appupdate;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;
import com.google.gson.Gson;

public class AppDetail {
	/**
	 * Gson binds JSON keys to these fields by field name, so renaming a field leaves it null after
	 * parsing unless the JSON key changes too.
	 */
	private String appId; // APP主键

	private String appPkg; // 包名

	private String appName; // APP名称

	private String appType; // APP 分类

	private String osType;  // 操作系统

	private String appVersion; // 当前版本

	private String appIcon;

	private String updateDesc;

	private String appDesc;

	private long fileSize;

	private String devName; // 开发厂商

	private String custID;

	private String appScore;

	private String appDownNum;

	private String isScore;

	private String attPics;

	private String appContent;

	private String userGroup; // 针对用户群

	private String versionType;

	private String uninstall; // app删除状态

	private String otherUrl;// 其他下载渠道

	private String url;

	public String getAppId() {
		return appId;
	}

	public String getOtherUrl() {
		return otherUrl;
	}

	public void setOtherUrl(String otherUrl) {
		this.otherUrl = otherUrl;
	}

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

	public String getAttPics() {
		return attPics;
	}

	public void setAttPics(String attPics) {
		this.attPics = attPics;
	}

	public String getIsScore() {
		return isScore;
	}

	public void setIsScore(String isScore) {
		this.isScore = isScore;
	}

	public String getUninstall() {
		return uninstall;
	}

	public void setUninstall(String index) {
		this.uninstall = index;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPkg() {
		return appPkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getCustID() {
		return custID;
	}

	public void setCustID(String custID) {
		this.custID = custID;
	}

	public String getAppScore() {
		return appScore;
	}

	public void setAppScore(String appScore) {
		this.appScore = appScore;
	}

	public String getAppDownNum() {
		return appDownNum;
	}

	public void setAppDownNum(String appDownNum) {
		this.appDownNum = appDownNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns null for null, blank or whitespace-only input, and also when parsing fails;
	 * otherwise returns the first app of the response's app list.
	 */
	public static AppDetail parseAppString(String strApp) {
		strApp = strApp == null ? null : strApp.trim();
		AppDetail app = null;
		if (strApp != null && !strApp.isEmpty()) {
			try {
				Gson gson = new Gson();
				String json = strApp;
				// Only index 0 of the parsed list is kept, so any further app entries in the same
				// response are dropped.
				app = gson.fromJson(json, AppDetailList.class).getApps().get(0);
			} catch (Exception e) {
				// Any exception from Gson or from taking the first entry ends up here; it is only
				// logged, and app stays null.
				Logger.logInfo(e.toString());
			}
		}
		return app;
	}

	/**
	 * Parses one sample response with a single app entry and discards the result.
	 */
	public static void main(String[] args) {
		parseAppString("{\"retCode\":\"0\",\"apps\":[{\"custId\":21053377,\"appContent\":null,\"appId\":\"6fd6491678c74db296b692202f5fbf01\",\"appIcon\":\"/mcmsfe/CMS5_G20306002Resource?info=79240446;res=14221464916782083572438\",\"attPics\":null,\"devName\":\"devuser\",\"osType\":1,\"url\":\"/home/server/appfiles/appstore/secuirty/7b80a109-6397-4d0a-b334-e3dcf0b32e27.apk\",\"updateDesc\":\"1\",\"appName\":\"\ufffd\ufffd\u043e\ufffd\ufffd\",\"fileSize\":5239471,\"appDesc\":\"\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\u00fd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\ufffd\ufffd\ufffd\",\"appVersion\":\"1.0.0\",\"appPkg\":\"com.symetor.atms.mobilepay_forsd\",\"appScore\":5,\"appDownNum\":2,\"isScore\":null,\"appType\":\"\ufffd\ufffd\u046f\ufffd\ufffd\",\"publishDate\":\"2015-01-26 11:02:25\"}]}");
	}

	/**
	 * 通过版本号标识判断即将升级的文件是否有必要更新.
	 */
	public static boolean haveNewVersion(String remoteAppVersion) {
		boolean rv = false;
		// App版本用(数字)标识
		if (remoteAppVersion.indexOf("(") != -1) {
			// Takes the text after the first "(" up to, but not including, the last character,
			// e.g. "2.1(35)" gives "35".
			String str = remoteAppVersion.substring(remoteAppVersion.indexOf("(") + 1, remoteAppVersion.length() - 1);
			try {
				int remoteVersionCode = Integer.parseInt(str);
				// A strictly larger code counts as new, so an equal code such as 35 against a
				// local 35 returns false.
				if (remoteVersionCode > PaymentSettings.getAppVersionCode()) {
					rv = true;
				}
			} catch (Exception e) { // 若服务器返回的版本代号不能解析成Int型数据则默认无新版本
				rv = false;
			}
		}
		// App版本用X.X.X.X形式标识
		else {
			// 比较版本号
			rv = compareVersion(remoteAppVersion, PaymentSettings.getAppVersionName());
		}
		return rv;
	}

	/**
	 * ｘ.ｘ.ｘ.ｘ　for example if remote is 1.1.0.4　and local is 1.0.9.0 remoteVesionArr/localVersionArr｛1，1，0，4｝/
	 * ｛1，0，9，0｝ the result is true.
	 */
	public static boolean compareVersion(String remoteVersion, String localVersion) {
		// Compares segment by segment over the shorter of the two lengths. A non-numeric segment
		// makes Integer.parseInt throw NumberFormatException, which is not caught here or in
		// haveNewVersion.
		boolean rv = false;
		String[] localVersionArr = localVersion.split("\\.");
		String[] remoteVesionArr = remoteVersion.split("\\.");
		int localLen = localVersionArr.length, remoteLen = remoteVesionArr.length;
		int l = localLen < remoteLen ? localLen : remoteLen;
		int remoteVersionCode = 0, localVersionCode = 0;
		for (int i = 0; i < l; i++) {
			remoteVersionCode = Integer.parseInt(remoteVesionArr[i]);
			localVersionCode = Integer.parseInt(localVersionArr[i]);
			// The first smaller remote segment decides the result at once, e.g. remote 1.0.9
			// against local 1.1.0 stops at index 1 and returns false.
			if (remoteVersionCode != localVersionCode && remoteVersionCode < localVersionCode) {
				return false;
			}
			if (remoteVersionCode != localVersionCode && remoteVersionCode > localVersionCode) {
				rv = true;
				break;
			}
		}
		if (!rv) { // 如果长度不等　如果升级的版本长度大，则说明有新版本。其它情况则说明没有新版本
			// Reached only when every compared segment is equal. The longer remote string then
			// counts as newer: remote "1.2.1" against local "1.2" gives true, while remote "1.2"
			// against local "1.2.0" gives false.
			rv = localLen < remoteLen;
		}
		return rv;
	}
}
