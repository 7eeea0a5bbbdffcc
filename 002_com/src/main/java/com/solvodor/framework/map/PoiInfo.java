/*
 * Serializable point-of-interest record with location, descriptive text and a GeoPoint kept in
 * step with latitude and longitude.
 */
package com.solvodor.framework.map;

import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class PoiInfo implements Serializable {
	private static final long serialVersionUID = 5751866880233096905L;

	private float accuracy;
	private String address;
	private String name;
	private float direction;
	private String description;

	private double latitude;
	private double longitude;
	private String uid;

	/**
	 * Transient: after deserialization this field is rebuilt from latitude and longitude.
	 */
	private transient GeoPoint geoPoint = new GeoPoint(0, 0);

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Degrees become integer microdegrees by truncation; for example, latitude 39.9150005
		// gives about 39915000.5, which is stored as 39915000.
		geoPoint = new GeoPoint((int) (latitude * 1e6 + 0.0), (int) (longitude * 1e6 + 0.0));
	}

	public float getAccuracy() {
		return accuracy;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public float getDirection() {
		return direction;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Returns the same object the coordinate setters update, so later setter calls change it.
	 */
	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Also updates the GeoPoint so both forms stay consistent; negatives truncate toward zero,
	 * e.g. -1.5 microdegrees becomes -1.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;

		geoPoint.setLatitudeE6((int) (getLatitude() * 1e6 + 0.0));
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;

		// Same degree-to-microdegree conversion, applied to longitude.
		geoPoint.setLongitudeE6((int) (getLongitude() * 1e6 + 0.0));
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Copies latitude, longitude, accuracy and direction for the SDK location overlay; name,
	 * address and uid are not carried over.
	 */
	public LocationData toLocationData() {
		LocationData data = new LocationData();
		data.latitude = getLatitude();
		data.longitude = getLongitude();
		data.accuracy = getAccuracy();
		data.direction = getDirection();
		return data;
	}

}
