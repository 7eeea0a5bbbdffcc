/*
 * Turns bill-type configuration text into model objects in three ways. A two-level group/type map
 * becomes ServiceItem groups; a named top-level array becomes strings; an array of entries becomes
 * BillType objects with nested BillItem trees. In the list path, isFiltered drops entries outside
 * the version window or listed as excluded, comparing against a value read once at class load.
 * Area restrictions are copied into province and city sets. Parse errors are printed, and what was
 * collected so far is returned instead of thrown.
 */
package com.symetor.common.billicon;

import com.symetor.common.listener.SessionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses bill-type config JSON into ServiceItem groups and BillType trees, dropping entries
 * excluded by app version.
 */
public class BillTypeParser {

	/**
	 * The version that isFiltered compares against is taken from SessionManager.getSessionId()
	 * once, when the class is loaded.
	 */
	private static final String appVersion = SessionManager.getSessionId();

	public static List<ServiceItem> parseBillTypeGroups(String jsonString) throws JSONException {
		List<ServiceItem> items = new ArrayList<ServiceItem>();

		try {
			// 找到JSON的第一个有效字符
			int start = jsonString.indexOf("{");
			int end = jsonString.lastIndexOf("}");
			String json = jsonString.substring(start, end + 1);

			JSONObject jsonobj = new JSONObject(json);

			Iterator<String> it = jsonobj.keys();
			while (it.hasNext()) {
				// 第一层分类
				String groupCode = it.next();
				ServiceItem group = new ServiceItem();
				group.setCode(groupCode);
				group.setIndex(1);

				// A group value that is not an object throws here. That ends the whole parse,
				// keeping only groups already added; the current group is lost.
				JSONObject obj = jsonobj.getJSONObject(groupCode);
				Iterator<String> subit = obj.keys();
				while (subit.hasNext()) {
					// 第二层缴费项目
					String typeCode = subit.next();
					String valueStr = obj.getString(typeCode);
					// The "name" key names the group; every other key is a type whose value must
					// be an object.
					if ("name".equals(typeCode)) {
						group.setName(valueStr);
					} else {
						ServiceItem type = new ServiceItem();
						type.setCode(typeCode);
						type.setIndex(2);
						type.setGroup(groupCode);

						JSONObject valueObj = obj.getJSONObject(typeCode);
						String typeName = valueObj.optString("name");
						type.setName(typeName);
						String iconUrl1 = valueObj.optString("icon1");
						type.setIcon(iconUrl1);
						String iconUrl2 = valueObj.optString("icon2");
						type.setIconSelected(iconUrl2);

						String url = valueObj.optString("url");
						type.setUrl(url);
						// The picture version is stored as the description, which
						// BillTypeStore.checkImageVersion later compares to decide whether an icon
						// is refetched.
						String appPicturesVersion = valueObj.optString("appPicturesVersion");
						type.setDescription(appPicturesVersion);

						// 类型固定为'location'
						type.setType("location");

						group.getSortedChildren().add(type);
					}
				}

				items.add(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return items;
		}
		return items;
	}

	/**
	 * Looks only at top-level keys and stops at the first match. A missing key gives an empty
	 * list, and a non-array value is caught and also gives an empty list. Elements go through
	 * toString, so 12 becomes "12".
	 */
	public static List<String> parseArrayByKey(String jsonString, String key) {
		List<String> items = new ArrayList<String>();
		try {
			int start = jsonString.indexOf("{");
			int end = jsonString.lastIndexOf("}");
			String json = jsonString.substring(start, end + 1);

			JSONObject jsonobj = new JSONObject(json);

			Iterator<String> it = jsonobj.keys();
			while (it.hasNext()) {
				String type = it.next();
				if (key.equals(type)) {
					JSONArray valueObj = jsonobj.getJSONArray(type);
					for (int i = 0; i < valueObj.length(); i++) {
						items.add(valueObj.get(i).toString());
					}
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Expects a bare JSON array, with no brace trimming. A non-object element throws and ends the
	 * loop; the types parsed before it are still returned.
	 */
	public static List<BillType> parseBillTypeList(String jsonString) {
		List<BillType> items = new ArrayList<BillType>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobj = jsonArray.getJSONObject(i);
				if(null == jsonobj) continue;

				if(isFiltered(jsonobj)) continue;
				BillType type = new BillType();

				type.setCode(jsonobj.optString("id"));
				type.setTitle(jsonobj.optString("name"));
				type.setAction(jsonobj.optString("action"));
				type.setType(jsonobj.optString("type"));
				type.setSource(jsonobj.optString("source"));
				type.setUrl(jsonobj.optString("url"));
				type.setIcon(jsonobj.optString("icon1"));
				type.setIconSelected(jsonobj.optString("icon2"));
				type.setCustom(jsonobj.optString("custom"));

				// 缴费项目的优先顺序
				type.setOrder(jsonobj.optString("order"));
				type.setEnabled("phone".equalsIgnoreCase(type.getDescription()));

				JSONObject merchantObj = jsonobj.optJSONObject("merchant");
				type.setConfig(merchantObj);

				// "item" is read as text and parsed again. A failure here drops only this type's
				// children; the type itself is still added. Direct children take over the type's
				// action and enabled flag and are marked matched. Filtered children come back null
				// and are skipped.
				try{
					String child = jsonobj.optString("item");
					if(null != child && ! "".equals(child)) {
						JSONArray jsonArray2=new JSONArray(child);
						List<BillItem> childGroups = new ArrayList<BillItem>();

						for(int j = 0; j < jsonArray2.length(); j++) {
							JSONObject idx = jsonArray2.getJSONObject(j);
							BillItem child1 = parseBillItem(idx);
							if(null != child1) {
								child1.setMatched(true);
								child1.setAction(type.getAction());
								child1.setEnabled(type.isEnabled());

								childGroups.add(child1);
							}
						}

						type.setMatched(true);
						type.setChildren(childGroups);
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				parseAreaFilters(jsonobj, type);
				items.add(type);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Recurses through nested "item" arrays and skips filtered or non-object children. Only the
	 * first level under a BillType has its action and enabled flag overwritten in
	 * parseBillTypeList.
	 */
	private static BillItem parseBillItem(JSONObject jsonobj) {
		if(null == jsonobj || isFiltered(jsonobj)) return null;

		BillItem item = new BillItem();

		item.setCode(jsonobj.optString("id"));
		item.setTitle(jsonobj.optString("name"));
		item.setAction(jsonobj.optString("action"));
		item.setType(jsonobj.optString("type"));
		item.setSource(jsonobj.optString("source"));
		item.setUrl(jsonobj.optString("url"));

		item.setIcon(jsonobj.optString("icon1"));
		item.setIconSelected(jsonobj.optString("icon2"));
		item.setCustom(jsonobj.optString("custom"));
		item.setOrder(jsonobj.optString("order"));

		JSONArray children = jsonobj.optJSONArray("item");
		if(null != children && children.length() > 0) {
			List<BillItem> subItems = new ArrayList<BillItem>();

			int length = children.length();
			for(int i = 0; i < length; i++) {
				JSONObject child = children.optJSONObject(i);
				BillItem subItem = parseBillItem(child);
				if(subItem == null) continue;

				subItems.add(subItem);
			}

			item.setChildren(subItems);
		}

		parseAreaFilters(jsonobj, item);

		return item;
	}

	/**
	 * showProvinceId fills setProvinces and showCityId fills setCities. Missing or empty arrays
	 * leave the set untouched, non-string slots become "" or their text form, and duplicates
	 * collapse.
	 */
	private static void parseAreaFilters(JSONObject jsonobj, BillItem type) {
		JSONArray provinces = jsonobj.optJSONArray("showProvinceId");
		if(null != provinces) {

			int length = provinces.length();
			if(length > 0) {
				Set<String> cities = new HashSet<String>(length);

				for(int i = 0; i < length; i++) {
					cities.add(provinces.optString(i, ""));
				}
				type.setProvinces(cities);
			}
		}

		JSONArray cities = jsonobj.optJSONArray("showCityId");
		if(null != cities) {

			int length = cities.length();
			if(length > 0) {
				Set<String> provs = new HashSet<String>(length);

				for(int i = 0; i < length; i++) {
					provs.add(cities.optString(i, ""));
				}
				type.setCities(provs);
			}
		}
	}

	/**
	 * Versions are compared as strings, character by character, not as numbers. With version
	 * "3.2": minVersion "3.5" filters (it sorts after), maxVersion "3.0" filters (it sorts
	 * before), and an Exception list holding " 3.2 " filters after trimming. Blank bounds are
	 * ignored.
	 */
	private static boolean isFiltered(JSONObject jsonobj) {
		if(null == jsonobj) return true;
		String version = appVersion;

		// 最低版本
		String minVer = jsonobj.optString("minVersion", "").trim();
		if(minVer.length() > 0 && minVer.compareTo(version) > 0) return true;

		// 最高版本
		String maxVer = jsonobj.optString("maxVersion", "").trim();
		if(maxVer.length() > 0 && maxVer.compareTo(version) < 0) return true;

		// 指定版本不显示
		java.util.List<String> exceptionVers = new ArrayList<String>();
		String exceptionStr;
		JSONArray exceptions = jsonobj.optJSONArray("Exception");
		if(null != exceptions && exceptions.length() > 0) {

			int length = exceptions.length();
			for(int i = 0; i < length; i++) {
				exceptionStr = exceptions.optString(i);
				if(null == exceptionStr || exceptionStr.trim().length() <= 0) continue;
				exceptionVers.add(exceptionStr.trim());
			}
		}
		if(exceptionVers.contains(version)) return true;

		return false;
	}
}
