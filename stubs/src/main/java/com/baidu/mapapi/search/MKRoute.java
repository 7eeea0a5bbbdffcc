package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stands in for the Baidu map SDK's route (not served on Maven Central): its points as lines,
 * and its length in metres.
 */
public class MKRoute {

	private final ArrayList<ArrayList<GeoPoint>> points;
	private final int distance;

	MKRoute(ArrayList<ArrayList<GeoPoint>> points, int distance) {
		this.points = points;
		this.distance = distance;
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return points;
	}

	public int getDistance() {
		return distance;
	}
}
