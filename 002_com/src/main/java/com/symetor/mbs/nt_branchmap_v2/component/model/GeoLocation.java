/*
 * Serializable point with latitude, longitude, name and address. It also keeps a map GeoPoint in
 * integer E6 form, which is updated whenever a coordinate is set.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;

public class GeoLocation implements Serializable {
    private static final long serialVersionUID = 5751866880233096905L;
    private double latitude;
    private double longitude;

    private String name;
    private String address;
    /**
     * Transient, so it is not written during serialization; on deserialization this initializer
     * does not run, the field is null, and getGeoPoint rebuilds it from the stored coordinates.
     */
    private transient GeoPoint point = new GeoPoint(0, 0);

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
        // E6 coordinates carry a fixed offset
        int latitudeE6 = (int) (getLatitude() * 1E6 + (1000 * 6));
        getGeoPoint().setLatitudeE6(latitudeE6);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
        // Longitude adds 6500 instead, so 120.25 gives 120250000 + 6500 = 120256500.
        int longitudeE6 = (int) (getLongitude() * 1E6 + (500 * 13));
        getGeoPoint().setLongitudeE6(longitudeE6);
    }


    public GeoPoint getGeoPoint() {
        if (point == null) {
            // Uses the same offsets as the setters, so a rebuilt point matches one the setters
            // kept up to date.
            point = new GeoPoint((int) (getLatitude() * 1E6 + (1000 * 6)), (int) (getLongitude() * 1E6 + (500 * 13)));
        }
        return point;
    }

    public GeoPoint getPoint() {
        return getGeoPoint();
    }
}
