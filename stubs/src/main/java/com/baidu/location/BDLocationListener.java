package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's listener (not served on Maven Central). The stand-in
 * LocationClient answers start() and requestLocation() through onReceiveLocation.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
