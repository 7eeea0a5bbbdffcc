package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stands in for the Baidu map SDK's map controller (not served on Maven Central): moves the
 * stand-in MapView's centre and zoom level.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void setZoom(float level) {
		mapView.moveTo(mapView.getMapCenter(), level);
	}

	/** the largest zoom level at which the given span (microdegrees) fits into the view */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.moveTo(mapView.getMapCenter(), mapView.zoomForSpan(latSpanE6, lonSpanE6));
	}

	/** moves the centre there (without frames in between), then reports the animation finished */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
		mapView.animationFinished();
	}
}
