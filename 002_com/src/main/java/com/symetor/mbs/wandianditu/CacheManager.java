/*
 * Keeps one search state per module (a display mode, a query and a keyword history) and persists
 * them as JSON in the private preferences file named settings. The singleton loads stored modules
 * once, when first requested. getEntry hands out the same entry object for a module on every call,
 * creating it with module defaults if absent, and callers change that object directly. Nothing is
 * written back until save is called.
 */
package com.symetor.mbs.wandianditu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.symetor.mbs.wandianditu.MapTypes.BranchType;
import com.symetor.mbs.wandianditu.MapTypes.DisplayMode;
import com.symetor.mbs.wandianditu.MapTypes.ModuleType;
import com.symetor.mbs.wandianditu.MapTypes.SearchMode;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

	private final Map<ModuleType, CacheEntry> entries =
			new ConcurrentHashMap<ModuleType, CacheEntry>();
	private static CacheManager instance = null;

	public static class CacheEntry implements Serializable {

		private static final long serialVersionUID = 7174624581829652630L;
		
		private List<String> histories = null;

		private final SearchQuery query = new SearchQuery();

		private DisplayMode mode = DisplayMode.MAP;

		/**
		 * Keeps keywords most recent first without duplicates: blank input is ignored, and the
		 * trimmed keyword is removed if already present and reinserted at index 0. Example:
		 * histories [a, b] plus " b " gives [b, a]. The list has no size limit.
		 */
		public void addHistory2 (String keyWord) {
			Logger.debug("CacheManager", String.format("addHistory(%s)", keyWord));
			if (keyWord == null || keyWord.trim ().length() == 0)
				return;
			keyWord = keyWord.trim ();
			if (histories == null)
				histories = new ArrayList<String> ();
			Logger.debug("CacheManager", String.format("keyword[%s]", keyWord));
			histories.remove (keyWord);
			histories.add (0, keyWord);
		}

		/**
		 * Mode and query enums are stored by ordinal, so reordering DisplayMode, SearchMode or
		 * BranchType changes how saved settings read back. With no query key, the default [] is
		 * not a JSON object, so fromJson logs the parse error and the query keeps its values.
		 * Histories are replaced only when their key is present.
		 */
		public void loadFromJson (String settings) {
			try {
				JSONObject root = new JSONObject (settings);
				this.mode = DisplayMode.values ()[root.optInt ("mode",
						DisplayMode.MAP.ordinal ())];
					this.query.fromJson (root.optString ("query", "[]"));
				if (root.optString ("histories", "").length () > 0) {
					if (this.histories == null) {
						this.histories = new ArrayList<String> ();
					}
					this.histories.clear ();
					JSONArray histories = new JSONArray (root.optString ("histories"));
					for (int i = 0, l = histories.length (); i < l; i++) {
						this.histories.add (histories.getString (i));
					}
				}
			} catch (JSONException e) {
				Logger.error("CacheManager", "fromJsonString failed", e);
			}
		}

		public List<String> getHistories() {
			return histories;
		}

		public DisplayMode getMode() {
			return mode;
		}

		public SearchQuery getQuery () {
			return this.query;
		}

		public void setMode (DisplayMode mode) {
			this.mode = mode;
		}

		/**
		 * Histories are omitted when empty. The query is nested as a JSON string rather than an
		 * object, matching what loadFromJson reads with optString.
		 */
		public String toJson () {
			JSONObject result = new JSONObject ();
			try {
				if (this.mode != null) {
					result.put ("mode", this.mode.ordinal ());
				}
				result.put ("query", this.query.toJson ());
				if (this.histories != null && !this.histories.isEmpty ()) {
					JSONArray histories = new JSONArray ();
					for (String keyword : this.histories) {
						histories.put (keyword);
					}
					result.put ("histories", histories);
				}
			} catch (JSONException e) {
				Logger.error("CacheManager", "toJsonString failed", e);
			}
			return result.toString ();
		}
	}

	/**
	 * Synchronized lazy singleton; the first call reads preferences, so AppContext must already
	 * hold a context.
	 */
	public synchronized static CacheManager getInstance () {
		if (instance == null) {
			instance = new CacheManager ();
		}
		return instance;
	}

	private CacheManager () {
		SharedPreferences settings = AppContext
				.getInstance().getContext().getSharedPreferences (
						"settings", Context.MODE_PRIVATE);

		try {
			JSONObject json = new JSONObject (settings
					.getString ("settings", "{}"));

			for (ModuleType type : ModuleType.values ()) {
				String typeName = type.name ();
				if (json.has (typeName)) {
					CacheEntry entry = new CacheEntry ();
					entry.loadFromJson (json.getString (typeName));
					entries.put (type, entry);
				}
			}
		} catch (JSONException e) {
			Logger.error("CacheManager", "fromJsonString failed", e);
		}
	}

	/**
	 * QUEUING has no case and gets a plain entry: MAP mode with a SURROUNDING query. Entries
	 * loaded from storage skip these defaults and keep their saved values.
	 */
	public CacheEntry getEntry (ModuleType type) {
		CacheEntry result = entries.get (type);
		if (result == null) {
			result = new CacheEntry ();
			switch (type) {
				case KEYWORD:
					result.setMode (DisplayMode.LIST);
					result.getQuery ().setSearchMode (SearchMode.KEYWORD);
					break;
				case POI_KEYWORD:
					result.getQuery ().setBranchType (BranchType.POI);
					result.getQuery ().setSearchMode (SearchMode.POI_KEYWORD);
					break;
				case SURROUNDING:
					result.getQuery ().setSearchMode (SearchMode.SURROUNDING);
					break;
				case POI_SURROUNDING:
					result.getQuery ().setSearchMode (SearchMode.POI_SURROUNDING);
					break;
			}
			entries.put (type, result);
		}
		return result;
	}

	/**
	 * Each module's entry is stored as a JSON string under its enum name, the format the
	 * constructor reads. commit writes synchronously; if a put fails, the modules already added
	 * are still saved.
	 */
	public void save () {
		JSONObject result = new JSONObject ();
		try {
			for (Map.Entry<ModuleType, CacheEntry> entry : entries.entrySet ()) {
				result.put (entry.getKey ().name (), entry.getValue ().toJson ());
			}
		} catch (JSONException e) {
			Logger.error("CacheManager", "toJsonString failed", e);
		}
		SharedPreferences settings = AppContext.getInstance().getContext().getSharedPreferences (
				"settings", Context.MODE_PRIVATE);

		Editor editor = settings.edit ();
		editor.putString ("settings", result.toString ());
		editor.commit ();
	}
}
