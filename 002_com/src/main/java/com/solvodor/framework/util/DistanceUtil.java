package com.solvodor.framework.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 两点间的地面距离（米），坐标为百度地图的微度坐标。
 */
public class DistanceUtil {

	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * 两点间距离（球面大圆距离），任一点为 null 时为 0。
	 */
	public static double getDistance(GeoPoint from, GeoPoint to) {
		if (from == null || to == null) {
			return 0;
		}
		double lat1 = Math.toRadians(from.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(to.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((to.getLongitudeE6() - from.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * 到当前位置的距离，当前位置未知时为 0。
	 */
	public static double getDistanceToCurrent(GeoPoint point) {
		return getDistance(point, AppContext.getInstance().getCurrentPoint());
	}

	public static double getDistance(GeoPoint point) {
		return getDistanceToCurrent(point);
	}

	public static double distanceTo(GeoPoint point) {
		return getDistanceToCurrent(point);
	}

	public static double calculateDistance(GeoPoint point) {
		return getDistanceToCurrent(point);
	}

}
