package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's location data (not served on Maven Central): the position a
 * MyLocationOverlay shows, in degrees.
 */
public class LocationData {

	public double latitude;

	public double longitude;

	public float accuracy;

	public float direction;
}
