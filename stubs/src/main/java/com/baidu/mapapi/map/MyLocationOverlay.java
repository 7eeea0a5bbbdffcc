package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stands in for the Baidu map SDK's my-location overlay (not served on Maven Central): draws the
 * marker centred on the given location, or a dot when no marker is set.
 */
public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private Drawable marker;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
		if (marker != null) {
			int w = Math.max(marker.getIntrinsicWidth(), 1);
			int h = Math.max(marker.getIntrinsicHeight(), 1);
			marker.setBounds(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
			marker.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff1e90ff);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
