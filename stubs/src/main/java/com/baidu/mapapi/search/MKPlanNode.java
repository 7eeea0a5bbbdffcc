package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stands in for the Baidu map SDK's route node (not served on Maven Central): a named point.
 */
public class MKPlanNode {

	public String name;

	public GeoPoint pt;
}
