package com.baidu.mapapi.search;

import java.util.List;

/**
 * Stands in for the Baidu map SDK's route plan (not served on Maven Central): one way from start
 * to end, made of routes.
 */
public class MKRoutePlan {

	private final List<MKRoute> routes;

	MKRoutePlan(List<MKRoute> routes) {
		this.routes = routes;
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
