package com.baidu.mapapi;

/**
 * Stands in for the Baidu map SDK's engine listener (not served on Maven Central). The stand-in
 * engine needs no network or key check, so it never reports an error through it.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
