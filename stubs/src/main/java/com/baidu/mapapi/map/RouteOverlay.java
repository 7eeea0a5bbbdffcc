package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stands in for the Baidu map SDK's route overlay (not served on Maven Central): holds the
 * route's start and end as its items (so getLatSpanE6/getLonSpanE6 cover the route) and draws
 * the route's points as a line.
 */
public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		this.route = route;
		removeAll();
		if (route != null) {
			for (ArrayList<GeoPoint> line : route.getArrayPoints()) {
				for (GeoPoint p : line) {
					addItem(new OverlayItem(p, null, null));
				}
			}
		}
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (route == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xcc3a7bd5);
		for (ArrayList<GeoPoint> line : route.getArrayPoints()) {
			Path path = new Path();
			for (int i = 0; i < line.size(); i++) {
				Point p = mapView.toPixels(line.get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
