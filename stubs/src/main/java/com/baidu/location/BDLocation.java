package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's fix (not served on Maven Central): position in degrees,
 * accuracy radius in metres, heading, altitude and, when asked for, the address.
 */
public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	float direction;
	double altitude;
	String province;
	String city;
	String district;
	String addrStr;
	String cityCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return direction;
	}

	public float getDirection() {
		return direction;
	}

	public double getAltitude() {
		return altitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCityCode() {
		return cityCode;
	}
}
