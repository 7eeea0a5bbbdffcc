package com.solvodor.framework.data.region;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.region.HttpFetcher;
import com.symetor.common.ui.region.LoadResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The region data of the area picker (NTPListActivity): the same province list as the life
 * payments' city list, kept as the raw province JSON by province id, so the picker reads a
 * province's "cities" and a city's "countys" itself.
 */
public class RegionRepository {

	/**
	 * Loads the provinces from the server. On success the data is a
	 * HashMap&lt;String, JSONObject&gt; from "provinceid" to the province's JSON.
	 */
	public LoadResult loadRegionData() {
		Context context = CcbApplication.getInstance();
		LoadResult result = new LoadResult();
		try {
			String citiesJson = HttpFetcher.fetchString(UrlConfig.getLifeBackupUrl()
					+ "/cn/payment/include/phone.json", context);
			// the JSON payload follows the first '='
			String cityData = citiesJson.substring(citiesJson.indexOf("=") + 1);
			JSONArray array = new JSONArray(new JSONObject(cityData).optString("province"));
			HashMap<String, JSONObject> provinces = new HashMap<String, JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.optJSONObject(i);
				if (province != null) {
					provinces.put(province.optString("provinceid"), province);
				}
			}
			result.setSuccess(true);
			result.setData(provinces);
		} catch (Exception e) {
			result.setSuccess(false);
		}
		return result;
	}
}
