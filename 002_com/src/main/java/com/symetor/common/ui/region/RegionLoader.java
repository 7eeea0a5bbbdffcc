/*
 * Loads the province and city list, preferring a local cache over the network. loadRegions reads
 * RegionCache and, only when that is empty, fetches the file from the configured backup URL; it
 * drops any prefix up to the first '=', parses the rest with parseProvinces and caches the parsed
 * text when it holds provinces. Every outcome is wrapped in a LoadResult rather than thrown.
 */
package com.symetor.common.ui.region;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionLoader {

	private static RegionLoader instance;

	private Context context;

	private RegionLoader(Context context) {
		this.context = context;
	}

	/**
	 * The first Context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized RegionLoader getInstance(Context context) {
		if (instance == null) {
			instance = new RegionLoader(context);
		}
		return instance;
	}

	public LoadResult loadRegions() {
		String cityUrl = UrlConfig.getLifeBackupUrl()
				+ "/cn/payment/include/phone.json";
		LoadResult result = new LoadResult();
		try {
			RegionCache cache = new RegionCache(context);
			String citiesJson = cache.readCache();
			if (TextUtils.isEmpty(citiesJson)) {
				citiesJson = HttpFetcher.fetchString(cityUrl, context);
			}

			// the JSON payload follows the first '='
			String cityData = citiesJson.substring(citiesJson.indexOf("=") + 1);
			List<Province> provinces = parseProvinces(cityData);

			// An empty parse is not cached, yet success is still true with an empty list.
			if (provinces != null && provinces.size() > 0) {
				cache.writeCache(cityData);
			}
			result.setSuccess(true);
			result.setData(provinces);
		} catch (Exception exp) {
			result.setSuccess(false);
			exp.printStackTrace();
		}
		return result;
	}


	public static List<Province> parseProvinces(String jsonData)
			throws JSONException {
		JSONObject obj = new JSONObject(jsonData);
		// optString gives the value as text whether it is a JSON string or an array, and it is
		// then parsed as an array; a missing key gives "" and a JSONException.
		String provincesStr = obj.optString("province");
		JSONArray array = new JSONArray(provincesStr);
		List<Province> provinces = new ArrayList<Province>();

		for (int i = 0, length = array.length(); i < length; i++) {
			JSONObject provinceObj = (JSONObject) array.opt(i);
			if (provinceObj == null) {
				continue;
			}
			List<City> cities = new ArrayList<City>();
			// A province without a "cities" array throws and ends the whole parse.
			JSONArray citiesArray = provinceObj.getJSONArray("cities");

			Province province = new Province();
			province.setName(provinceObj.optString("name"));
			province.setId(provinceObj.optString("provinceid"));
			// This id gets the fixed initial "C" instead of one derived from its name.
			if ("500000".equals(province.getId())) {
				province.setInitial("C");
			} else {
				province.setInitial(PinyinUtils.getInitialLetter(province
						.getName()));
			}
			// An empty city list is replaced by a single City carrying the province's own name and
			// id.
			if (citiesArray.length() < 1) {
				City city = new City();
				city.setName(provinceObj.optString("name"));
				city.setId(provinceObj.optString("provinceid"));
				city.setPinyin(PinyinUtils.toPinyinInitials(provinceObj
						.optString("name")));
				cities.add(city);
				province.setCities(cities);
			} else {
				for (int j = 0, citiesLength = citiesArray.length(); j < citiesLength; j++) {
					JSONObject cityObject = citiesArray.getJSONObject(j);

					City city = new City();
					city.setName(cityObject.optString("cityname"));
					city.setId(cityObject.optString("cityid"));
					city.setPinyin(PinyinUtils.toPinyinInitials(cityObject
							.optString("cityname")));
					cities.add(city);
				}
				province.setCities(cities);
			}
			provinces.add(province);
		}
		return provinces;
	}

}
