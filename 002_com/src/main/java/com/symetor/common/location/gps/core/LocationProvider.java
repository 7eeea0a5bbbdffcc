package com.symetor.common.location.gps.core;

import android.content.Context;

import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;

/**
 * 最近一次定位结果，取自 LocationManager2
 */
public class LocationProvider {

    private static LocationProvider instance;

    private final LocationManager2 manager;

    private LocationProvider(Context context) {
        this.manager = LocationManager2.getInstance(context);
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    public LocationInfo getLastLocation() {
        return manager.getLocationInfo();
    }
}
