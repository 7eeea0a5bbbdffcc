package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stands in for the Baidu map SDK's base-map POI (not served on Maven Central): the stand-in map
 * has no base-map POIs of its own, so it is only the listener parameter type.
 */
public class MapPoi {

	public String strText;

	public GeoPoint geoPt;
}
