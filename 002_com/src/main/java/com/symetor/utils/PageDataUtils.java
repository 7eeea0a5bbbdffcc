/*
 * Builds one page-visit record as fields joined by "|@|", then hands it to the app's data
 * collector. The collector also receives a token-present flag, the whitelist_datacollection
 * permission value and the login state. The page code is first remapped through the collector, and
 * the record combines session and user preferences, a timestamp, device brand, MAC address, last
 * location, OS version and screen size. Field order is the record's only structure, so adding or
 * removing an append shifts every later field.
 */
package com.symetor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.gps.core.LocationProvider;
import com.symetor.common.log.Logger;
import com.symetor.dataCollection.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PageDataUtils {
	private static WifiManager wifiManager = null;

	// 按 |@| 分隔拼接采集数据并发送
	public static void recordPageData(HashMap<String, String> hashMap, String keyword1, String keyword2, String keyword3, String scr) {
		StringBuffer sb = new StringBuffer();
		String txcode = hashMap.get("pageid");
		String clientpageid = hashMap.get("clientpageid");
		String pageid = "";
		// A mapping of "2" asks for a second lookup by clientpageid, whose result replaces txcode
		// only if non-empty. Any other non-empty mapping replaces txcode directly, and an empty
		// mapping keeps the raw pageid.
		String txcode1 = CcbApplication.jsonResults().dataCollector.getMappedPageId(txcode);
		if (!TextUtils.isEmpty(txcode1)) {
			if ("2".equals(txcode1)) {
				pageid = CcbApplication.jsonResults().dataCollector.getMappedClientPageId(txcode, clientpageid);
				if (!TextUtils.isEmpty(pageid))
					txcode = pageid;
			} else {
				LogUtil.record("addSendDate", txcode1);
				txcode =  txcode1;
			}
		}
		sb.append(CcbApplication.jsonResults().getSessionId()).append("|@|");
		sb.append(CcbApplication.jsonResults().getPref("USERNAME")).append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append(CcbApplication.jsonResults().getPref("MOBILENO")).append("|@|");
		sb.append(CcbApplication.jsonResults().getCustomerNo()).append("|@|");
		sb.append("").append("|@|");
		sb.append(txcode).append("|@|");
		sb.append(keyword1).append("|@|");
		sb.append("").append("|@|");
		sb.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append("|@|");
		// Logged-in sessions put the customer number in this slot; otherwise a new six-character
		// random string fills it on every call.
		if (CcbApplication.jsonResults().loginModule()) {
			sb.append("").append(CcbApplication.jsonResults().getCustomerNo()).append("|@|");
		} else {
			sb.append("").append(randomString().toString()).append("|@|");
		}
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("|@|");
		sb.append("").append("|@|");
		sb.append(keyword2).append("|@|");
		sb.append("").append("|@|");
		sb.append(keyword3).append("|@|");
		sb.append("").append("|@|");
		sb.append(scr).append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append(DeviceInfo.buildBrand).append("|@|");
		sb.append("").append("|@|");
		sb.append(getMacAddress3()).append("|@|");// MAC
		LocationInfo loc = LocationProvider.getInstance(CcbApplication.jsonResults()).getLastLocation();
		if (loc != null) {
			// Longitude comes first, then latitude, comma-separated, as in "116.4,39.9"; with no
			// last location the slot stays empty.
			sb.append(String.valueOf(loc.getLongitude()) + "," + String.valueOf(loc.getLatitude())).append("|@|");
		} else {
			sb.append("").append("|@|");
		}
		sb.append(DeviceInfo.buildBrand).append("|@|");
		sb.append("").append("|@|");
		sb.append("Android" + Build.VERSION.RELEASE).append("|@|");
		sb.append(DeviceInfo.getScreenWidth() + "*" + DeviceInfo.getScreenHeight()).append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append(DeviceInfo.buildBrand).append("|@|");
		sb.append("3.5.1").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		sb.append("").append("|@|");
		// The final field has no trailing separator, unlike every field before it.
		sb.append("");
		Boolean isAnyRight = false;
		// The 1, 0 or 2 from ConfigManager is passed to the collector unchanged. isAnyRight is
		// true only when a user token is present.
		int showStatue = ConfigManager.getInstance().checkPermission("whitelist_datacollection");
		if (!TextUtils.isEmpty(RequestUtils.getUserToken(CcbApplication.jsonResults().context))) {
			isAnyRight = true;
		}
		Boolean isLogin = CcbApplication.loginModule();

		CcbApplication.jsonResults().dataCollector.send(sb.toString(), isAnyRight, showStatue, isLogin);
	}

	/**
	 * Any exception while reading Wi-Fi info, such as from a null manager, is logged. A null or
	 * empty MAC then falls back to "0".
	 */
	private static String getMacAddress3() {
		String strMac = "0";
		try {
			// 获取wifi管理器
			wifiManager = (WifiManager) CcbApplication.jsonResults().getSystemService(Context.WIFI_SERVICE);
			// 获取wifi信息
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			strMac = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		if (AppHelper.isNullOrEmpty(strMac)) {
			strMac = "0";
		}
		return strMac;
	}

	/**
	 * Draws six characters uniformly from the 62 letters and digits; Math.random() stays below 1,
	 * so the index stays within 0 to 61.
	 */
	private final static String randomString() {
		String ret = null;
		String strTable = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int nLen = strTable.length();
		for (int i = 0; i < 6; i++) {
			double dblR = Math.random() * nLen;
			int nIndex = (int) dblR;
			if (i == 0)
				ret = String.valueOf(strTable.charAt(nIndex));
			else
				ret += strTable.charAt(nIndex);
		}
		return ret;
	}
}
