package com.solvodor.framework.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

/**
 * Map event listener whose callbacks do nothing unless overridden.
 */
public abstract class MapLoadListener implements MKMapViewListener {

	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapLoadFinish() {
	}
}
