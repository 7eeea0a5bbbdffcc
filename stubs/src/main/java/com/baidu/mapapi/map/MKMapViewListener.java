package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stands in for the Baidu map SDK's map event listener (not served on Maven Central). The
 * stand-in MapView calls onMapLoadFinish once it is first laid out on screen, and
 * onMapAnimationFinish after animateTo.
 */
public interface MKMapViewListener {

	void onMapMoveFinish();

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
