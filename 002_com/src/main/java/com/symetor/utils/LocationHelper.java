/*
 * Keeps the current location, plus an optional province and city chosen by the user, in static
 * fields. start creates the location client once and registers a listener that copies coordinates,
 * city and province from each fix. It then loads the saved user choice and posts locateTask, which
 * calls onResume on the client and reposts itself every locateIntervalMs. The cycle runs until
 * stop removes the task and clears the client. getCity and getProvince prefer the user choice and
 * fall back to the GPS values, which start as a fixed default city.
 */
package com.symetor.utils;

import android.content.Context;
import android.os.Handler;

import com.symetor.base.CcbApplication;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;

/**
 * 城市坐标信息管理类
 * 
 * 
 */
public class LocationHelper {
	private static LocationManager2 locationClient = null;

	private static double longitude;
	private static double latitude;

	private static String gpsProvince = "北京市";
	private static String gpsCity = "北京市";
	private static String userProvince;
	private static String userCity;
	private static String userCityId;
	private static String userProvinceId;

	// 定位间隔,默认10分钟
	private static int locateIntervalMs = 10 * 60 * 1000;

	/*
	 * Regularly locating service
	 */
	private static Handler handler = new Handler();
	/**
	 * The null check ends the repeat chain if the task runs without a client. removeCallbacks in
	 * stop also cancels any queued run.
	 */
	private static Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			if (locationClient == null) {
				return;
			}

			locationClient.onResume();

			handler.postDelayed(locateTask, locateIntervalMs);
		}
	};

	public static void start(Context context) {

		// A non-null client means locating is already running, so a second start does nothing
		// until stop sets the client back to null.
		if (locationClient != null) {
			return;
		}

		startLocating(context);
		handler.post(locateTask);
	}

	private static void startLocating(Context context) {
		com.symetor.common.log.Logger.info("启动定位服务");

		// 开始定位
		locationClient = LocationManager2.getInstance(context);

		// 定位扫描间隔,单位ms
		locationClient.configure(60 * 1000);

		locationClient.addListener(new LocationCallback() {
			@Override
			public void onLocationReceived(LocationInfo info) {
				if (info == null) {
					return;
				}
				LocationHelper.longitude = info.getLongitude();
				LocationHelper.latitude = info.getLatitude();
				// A fix with a null city or province keeps the previous value.
				if (info.getCity() != null) {
					LocationHelper.gpsCity = info.getCity();
				}
				if (info.getProvince() != null) {
					LocationHelper.gpsProvince = info.getProvince();
				}
			}
		});

		loadUserLocation();
	}

	public static void stop(Context context) {
		handler.removeCallbacks(locateTask);
		// If stop is called before any start, it still fetches the manager instance so that stop()
		// can be called on it.
		if (locationClient == null) {
			locationClient = LocationManager2.getInstance(context);
		}

		locationClient.stop();
		locationClient = null;
	}

	/**
	 * Passing a null city or province makes the getters fall back to the GPS values. The new
	 * values are saved to preferences straight away.
	 */
	public static void setUserLocation(String province, String city,
			String provinceId, String cityId) {
		LocationHelper.userProvince = province;
		LocationHelper.userCity = city;
		LocationHelper.userCityId = cityId;
		LocationHelper.userProvinceId = provinceId;

		saveUserLocation();
	}

	/**
	 * get province and city from GPS or user-set.
	 */
	public static String getCity() {
		return userCity != null ? userCity : gpsCity;
	}

	public static String getProvince() {
		return userProvince != null ? userProvince : gpsProvince;
	}

	// Utilities
	@Override
	public String toString() {
		return " [经度=" + longitude + ", 纬度=" + latitude + ", gps省份=" + gpsProvince
				+ ", gps城市=" + gpsCity + ", usr-set 省份=" + userProvince
				+ ", usr-set 城市=" + userCity + "]";
	}

	/**
	 * Save as private file
	 */
	private static void saveUserLocation() {
		PrefsReader preferences = new PrefsReader(CcbApplication.getInstance(),
				"user_location_data_v2", Context.MODE_PRIVATE);
		PrefsEditor editor = preferences.openEditor();

		editor.putString("provinceId", userProvinceId);
		editor.putString("provinceName", userProvince);
		editor.putString("cityId", userCityId);
		editor.putString("cityName", userCity);

		editor.commit();
	}

	/**
	 * Loading from private file
	 */
	private static void loadUserLocation() {
		PrefsReader preferences = new PrefsReader(CcbApplication.getInstance(),
				"user_location_data_v2", Context.MODE_PRIVATE);

		userProvinceId = preferences.getString("provinceId", null);
		userProvince = preferences.getString("provinceName", null);
		userCityId = preferences.getString("cityId", null);
		userCity = preferences.getString("cityName", null);
	}
}
