/*
 * Serializable map branch with a name, a code, and latitude and longitude in degrees. It also
 * keeps a transient GeoPoint in integer micro-degrees that each coordinate setter updates with a
 * fixed offset added.
 */
package com.symetor.mbs.wandianditu.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class Branch implements Serializable{
	private static final long serialVersionUID = 5751866880233096905L;
	private String name;
	private double latitude;
	private double longitude;
	private String code;
	private transient GeoPoint geoPoint = new GeoPoint(0, 0);
	
	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		// For example, a latitude of 31.2 gives 31.2*1E6+6000 = 31206000 before the int cast.
		// Longitude adds 6500 instead.
		getGeoPoint().setLatitudeE6((int)(getLatitude()*1E6+6000.0));
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		getGeoPoint().setLongitudeE6((int)(getLongitude()*1E6+6500.0));
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public GeoPoint getGeoPoint() {
		// the transient point is gone after deserialization, so rebuild it
		if(geoPoint == null) {
			geoPoint = new GeoPoint((int)(latitude*1E6+6000.0), (int)(longitude*1E6 + 6500.0));
		}
		return geoPoint;
	}

	/** 地址（即 name） */
	public String getAddress() {
		return name;
	}
}
