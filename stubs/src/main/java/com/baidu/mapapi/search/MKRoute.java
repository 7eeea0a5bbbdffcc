package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stands in for the Baidu map SDK's route (not served on Maven Central): its points as lines.
 */
public class MKRoute {

	private final ArrayList<ArrayList<GeoPoint>> points;
	MKRoute(ArrayList<ArrayList<GeoPoint>> points) {
		this.points = points;
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return points;
	}
}
