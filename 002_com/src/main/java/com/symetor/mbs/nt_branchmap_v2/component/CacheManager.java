/*
 * Process-wide singleton that caches user map inputs in memory and in the "settings"
 * SharedPreferences. Search history and selected city are stored as JSON strings and written only
 * by save(). The center point and zoom level are written at once by saveCenter and saveZoomLevel.
 * Each getter returns the in-memory value when set, otherwise parses the stored value lazily and
 * keeps it.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.SharedPreferences;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

/**
 * 客户输入信息缓存(关键字,城市,中心点,搜索历史,地图缩放级别).
 */
public class CacheManager {

	private static CacheManager instance = null;

	private SharedPreferences prefs;

	private CacheManager() {
		// Preferences come from AppContext, so its context must exist before the first
		// getInstance().
		if (prefs == null) {
			prefs = AppContext.getInstance().getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Only instance creation is synchronized; the cached fields have no further locking.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	// 搜索记录
	private List<String> searchHistory = null;
	// 选择城市
	private City selectedArea = null;
	// 地图中心点坐标
	private GeoPoint centerPoint = null;
	// 地图缩放等级
	private float zoomLevel;

	/**
	 * 搜索记录 增加操作.
	 *
	 * @param history the string
	 */
	public void addSearchHistory(String history) {
		// Null or blank input is ignored, and surrounding whitespace is trimmed before storing.
		if (history == null) {
			return;
		}
		history = history.trim();
		if (history.length() == 0) {
			return;
		}
		if (searchHistory == null) {
			searchHistory = getSearchHistory();
		}
		// Removing first keeps entries unique and moves a repeat to the front: ["b","a"] plus " a
		// " gives ["a","b"]. The list has no size limit.
		searchHistory.remove(history);
		searchHistory.add(0, history);
	}

	/**
	 * 保存 搜索历史，选择城市等信息.
	 */
	public void save() {
		SharedPreferences.Editor editor = prefs.edit();
		// A null area writes a null string, which SharedPreferences treats as removing the key.
		if (selectedArea != null) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.putOpt("id", selectedArea.getId());
				jobj.putOpt("name", selectedArea.getName());
			} catch (JSONException e) {
				// On a JSON error only a toast is shown; the partly filled object is still
				// written.
				ToastUtil.showMessage(e.getMessage());
			}
			editor.putString("areahistories", jobj.toString());
		} else {
			editor.putString("areahistories", null);
		}
		// An empty or unloaded history removes the stored key the same way.
		if (searchHistory != null && !searchHistory.isEmpty()) {
			JSONArray jArray = new JSONArray();
			for (String hitem : searchHistory) {
				jArray.put(hitem);
			}
			editor.putString("newhistories", jArray.toString());
		} else {
			editor.putString("newhistories", null);
		}
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 保存中心点坐标.
	 *
	 * @param center the new center
	 */
	public void saveCenter(GeoPoint center) {
		// The in-memory center updates even when center is null, so getCenter then falls back to
		// preferences.
		this.centerPoint = center;
		SharedPreferences.Editor editor = prefs.edit();
		if (center != null) {
			JSONObject jobj = new JSONObject();
			try {
				// Coordinates are integer microdegrees (E6), stored as-is.
				int lat = center.getLatitudeE6();
				int lon = center.getLongitudeE6();
				Logger.debug("CacheManager", "保存中心点坐标（纬" + lat + ", 经" + lon + ")");
				jobj.putOpt("lat", lat);
				jobj.putOpt("lon", lon);
			} catch (JSONException e) {
				ToastUtil.showMessage(e.getMessage());
			}
			editor.putString("centerCoordinate", jobj.toString());
		} else {
			editor.putString("centerCoordinate", null);
		}
		editor.commit();
	}

	/**
	 * 取得搜索历史记录.
	 *
	 * @return the search history
	 */
	public List<String> getSearchHistory() {
		if (searchHistory != null) {
			return searchHistory;
		}
		// The new list is cached even when empty or partly parsed, so stored history is read at
		// most once per process.
		searchHistory = new ArrayList<String>();
		// A parse error keeps the items read so far and only prints the stack trace.
		if (prefs.getString("newhistories", null) != null) {
			try {
				JSONArray jArray = new JSONArray(prefs.getString("newhistories", null));
				for (int i = 0; i < jArray.length(); i++) {
					searchHistory.add((String) jArray.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return searchHistory;
	}

	/**
	 * 清空搜索历史.
	 */
	public void clearSearchHistory() {
		// This clears only the in-memory list, loading it first if needed. The stored value
		// changes only on the next save().
		getSearchHistory().clear();
	}

	/**
	 * 取得'已选区域信息'.
	 *
	 * @return the selected area
	 */
	public City getSelectedArea() {
		// A parse failure returns null without caching, so the next call parses again.
		if (selectedArea != null) {
			return selectedArea;
		}
		if (prefs.getString("areahistories", null) != null) {
			try {
				JSONObject jobj = new JSONObject(prefs.getString("areahistories", null));
				City area = new City();
				area.setId(jobj.getString("id"));
				area.setName(jobj.getString("name"));
				selectedArea = area;
				return selectedArea;
			} catch (JSONException e) {
				ToastUtil.showMessage(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 设定'已选区域信息'.
	 *
	 * @param area the new selected area
	 */
	public void setSelectedArea(City area) {
		this.selectedArea = area;
	}

	/**
	 * 取得地图中心点坐标.
	 *
	 * @return the center
	 */
	public GeoPoint getCenter() {
		// The center uses the same lazy pattern; missing or bad stored data yields null.
		if (centerPoint != null) {
			Logger.debug("CacheManager", "中心点坐标（纬" + centerPoint.getLatitudeE6() + ", 经" + centerPoint.getLongitudeE6() + ")");
			return centerPoint;
		}
		if (prefs.getString("centerCoordinate", null) != null) {
			try {
				JSONObject jobj = new JSONObject(prefs.getString("centerCoordinate", null));
				int lat = jobj.getInt("lat");
				int lon = jobj.getInt("lon");
				Logger.debug("CacheManager", "中心点坐标（纬" + lat + ", 经" + lon + ")");
				centerPoint = new GeoPoint(lat, lon);
				return centerPoint;
			} catch (JSONException e) {
				ToastUtil.showMessage(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 保存地图缩放等级.
	 *
	 * @param zoomLev the new zoom level
	 */
	public void saveZoomLevel(float zoomLev) {
		Logger.debug("CacheManager", "保存地图缩放等级 = " + zoomLev);

		this.zoomLevel = zoomLev;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("zoomLevel", zoomLev);
		editor.commit();
	}

	/**
	 * Gets the zoom level.
	 *
	 * @return the zoom level
	 */
	public float getZoomLevel() {
		// Zero doubles as "not loaded", so a saved 0 or a missing key causes a preferences read on
		// every call.
		if (zoomLevel == 0) {
			zoomLevel = prefs.getFloat("zoomLevel", 0);
		}
		Logger.debug("CacheManager", "地图缩放等级 = " + zoomLevel);

		return zoomLevel;
	}
}
