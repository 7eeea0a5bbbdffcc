package com.symetor.common.location;

/**
 * 位置信息.
 * <p>
 */
public class LocationInfo {

    /** 纬度 */
    private double latitude;

    /** 经度 */
    private double longitude;

    /** 半径 */
    private float radius;

    /** 方向*/
    private float direction;

    /** 省份 */
    private String province;

    /** 城市 */
    private String city;

    /** 行政区 */
    private String district;

    /** 地址 */
    private String address;

    /** 城市代码 */
    private String cityCode;

    /** 高度 */
    private double altitude;

    /**
     * A plain holder filled from each location result; all fields stay at their defaults until the
     * first result arrives.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Altitude has no getter, so a value set here cannot be read back from this class.
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
