/*
 * Opens a native menu item described by a JSON string. openByJson reads "menuSrc" and the
 * "startupPara" object and passes the object to openMbank or openYue, which pull out their fields
 * and call the matching MenuAction method. The static linkUrl, postParams and setvarParams keep
 * the last mbank launch so that relaunch can reopen that web page later. Every JSON error is
 * logged and swallowed.
 */
package com.symetor.scan;

import android.app.Activity;
import android.content.Context;

import com.symetor.common.log.Logger;
import com.symetor.menu.MenuAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开原生的菜单
 */
public class MenuLauncher {
	/**
	 * Set by each mbank launch whatever its menuType, and read back by relaunch; it is null until
	 * the first mbank launch.
	 */
	private static String linkUrl;
	/**
	 * Replaced only by menuType 2, so after a later type 1, 3 or 4 launch, relaunch pairs the new
	 * linkUrl with the older maps.
	 */
	private static HashMap<String, String> postParams;
	private static HashMap<String, String> setvarParams;
	
	/**
	 * 根据json字符串打开各种类型的 菜单项，如mbank、yue
	 * @param context
	 * @param menuJson
	 */
	public static void openByJson(Context context, String menuJson) {
		// org.json's getString and getJSONObject throw when a key is missing, so a menu without
		// "menuSrc" or "startupPara" opens nothing; any menuSrc other than the two values checked
		// is ignored without a log.
		try {
			JSONObject srcMenuObject = new JSONObject(menuJson);
			String menuSrc = srcMenuObject.getString("menuSrc");
			JSONObject startupPara = srcMenuObject.getJSONObject("startupPara");
			// 将mbank、yue类型的菜单区分开
			if ("mbank".equals(menuSrc)) {
				openMbank(context, startupPara);
			} else if ("yue".equals(menuSrc)) {
				openYue(context, startupPara);
			}
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}
	}

	/**
	 * context must be an Activity: each case casts it, and a ClassCastException is not caught
	 * here, only JSONException.
	 */
	private static void openMbank(Context context, JSONObject startupPara) {
		try {
			int menuType = startupPara.getInt("menuType");
			linkUrl = startupPara.getString("linkUrl");
			switch (menuType) {
			case 1:
				MenuAction.startAction((Activity) context, linkUrl, null);
				break;
			case 2:
				// New maps on each type 2 launch, so keys from an earlier launch do not carry
				// over.
				postParams = new HashMap<String, String>();
				fillParams(startupPara.getString("postPara"),startupPara.getString("postValue"), postParams);
				setvarParams = new HashMap<String, String>();
				fillParams(startupPara.getString("setvarPara"),startupPara.getString("setvarValue"), setvarParams);
				MenuAction.openWebPage((Activity) context, linkUrl, postParams,setvarParams);
				break;
			case 3:
				// 拿到title
				String webTitle = startupPara.getString("webTitle");
				MenuAction.openCcbWebView((Activity) context, linkUrl, webTitle);
				break;
			case 4:
				// 对于这种类型的菜单就直启动第三方应用
				String packConfig = startupPara.getString("package");
				String postValue = startupPara.getString("postPara");
				MenuAction.launchThirdPartyApk((Activity) context, packConfig,
						linkUrl, postValue);
				break;
			default:
				Logger.debug("------------------->>>未知类型菜单");
				break;
			}
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}
	}
	
	/**
	 * 通过原始的字符串，组装参数表
	 * @param keyStr key字符串
	 * @param valueStr value字符串
	 * @param params 要生成的hashmap对象 
	 */
	private static void fillParams(String keyStr, String valueStr, HashMap<String, String> params) {
		// A null string leaves the map empty rather than failing the launch.
		if(keyStr == null || valueStr == null){
			Logger.error("null keyStr or valueStr \n"
					+"keyStr=" + keyStr +"\n"
					+"valueStr=" + valueStr);
			return;
		}
		// The pipe is escaped because split takes a regex. Trailing empty pieces are dropped, so
		// "a|b|" gives two keys.
		String[] keys = keyStr.split("\\|");
		String[] values = valueStr.split("\\|");
		Logger.verbose("keys len="+keys.length +",values len="+values.length);
		if(keys.length != values.length){
			Logger.error("key value对 长度不匹配 \n"
					+"key=" + keyStr +"\n"
					+"value=" + valueStr);
		}
		
		// Only complete pairs are kept. For keys "a|b|c" and values "1|2" the mismatch is logged,
		// maxLen is 2 and the map gets a=1 and b=2. A repeated key keeps its later value.
		int maxLen = keys.length < values.length ? keys.length : values.length;
		
		for(int i=0; i<maxLen; i++){
			params.put(keys[i], values[i]);
		}
	}

	/**
	 * 重新启动上次的菜单
	 * @param context
	 */
	public static void relaunch(Context context) {
		// Replays the static state from the last openMbank; before any mbank launch all three
		// values are null.
		MenuAction.openWebPage((Activity) context, linkUrl, postParams,setvarParams);
	}

	/**
	 * Each of the eight fields is required: one missing key aborts the whole query before
	 * MenuAction is called.
	 */
	private static void openYue(Context context, JSONObject startupPara) {
		try {
			String lifeact = startupPara.getString("lifeact");
			String typeName = startupPara.getString("typename");
			String typecode = startupPara.getString("typecode");
			String cityCode = startupPara.getString("citycode");
			String cityName = startupPara.getString("cityname");
			String regionCode = startupPara.getString("regioncode");
			String regionName = startupPara.getString("regionname");
			String formatString = startupPara.getString("formatstring");
			MenuAction.openRegionBillQuery((Activity) context, lifeact,typecode, typeName, cityCode, cityName, regionCode, regionName, formatString);
		} catch (JSONException e) {
			Logger.debug(e.toString());
		}
	}
}
