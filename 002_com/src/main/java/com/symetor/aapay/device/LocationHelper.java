/*
 * Checks location providers and works out a shifted latitude and longitude. The two checks query
 * the system LocationManager directly. requestLocation starts LocationManager2 with a shared
 * listener and reads its current LocationInfo at once. Both requestLocation and the listener store
 * the shifted, truncated values in two static fields, and later updates overwrite them.
 */
package com.symetor.aapay.device;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;

import java.util.List;

public class LocationHelper {
	 // GPS、网络的监控，判断GPS及网络是否开启
	public static boolean isGpsOrNetworkEnabled(Context context) {
		// The result is true when either the GPS or the network provider is enabled, and false
		// only when both are off.
		boolean isOpen = false;
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(gpsEnabled || networkEnabled){
        	isOpen = true;
        }
		return isOpen;
	}
	  // 判断是否有可用的GPS定位提供者
    public static boolean hasGpsProvider(Context context) {

        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Unlike the check above, a missing manager gives false here instead of being
        // dereferenced.
        if (mgr == null){
            return false;
        }
        //获取手机支持的所有定位提供者
        List<String> list = mgr.getAllProviders();

        if (list == null){
            return false;
        }

        return list != null && list.contains(LocationManager.GPS_PROVIDER);
    }

	/**
	 * Shared static state written both by requestLocation and by locationListener.
	 */
	private static String latitude;		//纬度
	private static String longitude;	//经度

	/**
	 * 启动定位并计算偏移后的经纬度，经纬度均为空时返回false
	 */
	public static Boolean requestLocation(Context context) {
		LocationManager2 locationManager = LocationManager2.getInstance(context);
		// The same static listener is added on every call.
		locationManager.addListener(locationListener);
		locationManager.start();
		// The info is read right after start, without waiting for the listener.
		LocationInfo locationInfo = locationManager.getLocationInfo();
		// Example: latitude 39.9150 becomes 39.9090 before truncation, and longitude 116.4040
		// minus 0.0065 becomes 116.3975.
		latitude = String.valueOf(locationInfo.getLatitude() - 0.0060);
		latitude = BtwapUtils.truncateDecimals(latitude);
		longitude = String.valueOf(locationInfo.getLongitude() - 0.0065);
		longitude = BtwapUtils.truncateDecimals(longitude);
		// Returns false only when both strings are empty; one empty value alone still gives true.
		if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) {
			return false;
		}
		return true;
	}

	private static LocationCallback locationListener = new LocationCallback() {
		@Override
		public void onLocationReceived(LocationInfo locationInfo) {
			// A null update is ignored, so the previous values stay in place.
			if (locationInfo != null) {
				latitude = String.valueOf(locationInfo.getLatitude() - 0.0060);
				latitude = BtwapUtils.truncateDecimals(latitude);
				longitude = String.valueOf(locationInfo.getLongitude() - 0.0065);
				longitude = BtwapUtils.truncateDecimals(longitude);
			}
		}
	};

}
