/*
 * Keeps the recent search keywords and the last used area in memory. save writes both as JSON
 * strings under two keys of the private "settings" preferences. addHistory, clear and setArea
 * change only memory, so nothing is persisted until save is called. Reads fall back to the stored
 * values when the in-memory ones have not been set.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.common.ui.region.City;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import android.content.Context;

/**
 * 最近访问信息管理类
 */
public class BusinessHistory {
	
	// 唯一实例
	private static BusinessHistory instance = null;
	private SharedPreferences preferences = null;
	
	/**
	 * Most recent keyword first. The list is loaded from preferences on the first addHistory and
	 * has no size limit.
	 */
	private List<String> recentHistories = null;
	private City area;
	
	/**
	 * 构造函数
	 */
	private BusinessHistory() {
		if (preferences == null) {
			preferences = AppContext.getInstance().getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 获取唯一实例
	 * 
	 * @return instance 最近访问历史信息
	 */
	public static synchronized BusinessHistory getInstance() {
		if (instance == null) {
			instance = new BusinessHistory();
		}
		return instance;
	}

	/**
	 * 增加历史访问的网点名
	 * 
	 * @param keyword 搜索的关键字
	 */
	public void addHistory(String keyword) {
		if (keyword == null) {
			return;
		} else {
			// Keywords that are null or only whitespace are ignored. Others are stored trimmed, so
			// " atm " and "atm" count as the same keyword.
			keyword = keyword.trim();
			if (keyword.length() == 0) {
				return;
			}
		}
		if (recentHistories == null) {
			recentHistories = loadHistories();
		}
		// Removing first moves an existing keyword to the front instead of duplicating it. For
		// example, [b, a] plus a becomes [a, b].
		recentHistories.remove(keyword);
		recentHistories.add(0, keyword);
	}

	/**
	 * 保存业务最近访问历史信息
	 */
	public void save() {
		SharedPreferences.Editor edit = preferences.edit();
		if (area != null) {
			JSONObject areaObj = new JSONObject();
			try {
				areaObj.putOpt("id", area.getId());
				areaObj.putOpt("name", area.getName());
			} catch (JSONException e) {
				// If building the JSON fails, a toast is shown and whatever fields were already
				// added are still saved.
				ToastUtil.showToast(e.getMessage());
			}
			edit.putString("areabusinesshistories",areaObj.toString());
		} else {
			// Writing null removes the key, so a later getArea finds nothing stored.
			edit.putString("areabusinesshistories", null);
		}
		// An empty or never-loaded list also removes the stored keywords.
		if (recentHistories != null && !recentHistories.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			for (String activity : recentHistories) {
				jsonArray.put(activity);
			}
			edit.putString("newbusinesshistories", jsonArray.toString());
		} else {
			edit.putString("newbusinesshistories", null);
		}
		edit.commit();
	}

	/**
	 * 获取业务最近访问的历史信息
	 */
	public List<String> loadHistories() {
		// Always reads from preferences, not from the in-memory list. Unsaved additions are
		// therefore not included.
		SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		List<String> list = new ArrayList<String>();
		if(preferences.getString("newbusinesshistories", null) != null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(preferences.getString("newbusinesshistories", null));
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each stored element must be a string. If the JSON cannot be parsed, the
					// elements read before the error are still returned.
					list.add((String)jsonArray.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return list;
	}

	/**
	 * 清空网点信息记录
	 */
	public void clear() {
		// Only the in-memory list is reset. Stored keywords stay until save runs with the empty
		// list.
		recentHistories = new ArrayList<String>();
	}

	/**
	 * 获取最近访问的地区，未设置时从已保存的记录中读取
	 * 
	 * @return 最近访问的地区
	 */
	public City getArea() {
		// When no area is set, a new City is built from the stored JSON on every call without
		// being cached. It returns null if the JSON lacks "id" or "name".
		if (area != null) {
			return area;
		} else if (preferences.getString("areabusinesshistories", null) !=null) {
			try {
				JSONObject object = new JSONObject(preferences.getString("areabusinesshistories", null));
				City city = new City();
				city.setId(object.getString("id"));
				city.setName(object.getString("name"));
				return city;
			} catch (JSONException e) {
				ToastUtil.showToast(e.getMessage());
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 设置最近访问的地区
	 * 
	 * @param area 最近访问的地区
	 */
	public void setArea(City area) {
		this.area = area;
	}	
}
