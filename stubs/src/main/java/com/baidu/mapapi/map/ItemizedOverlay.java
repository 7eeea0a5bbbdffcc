package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Baidu map SDK's itemized overlay (not served on Maven Central): a list of
 * items, each drawn with its own marker or the default one, bottom-centred on its point. A tap
 * on the map that hits a marker calls onTap(index), the topmost (last added) marker first.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** the item's marker or point has changed; it is drawn anew on the next refresh */
	public boolean updateItem(Item item) {
		if (!items.contains(item)) {
			return false;
		}
		if (mapView != null) {
			mapView.invalidate();
		}
		return true;
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** latitude span of the items in microdegrees */
	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			if (p != null) {
				min = Math.min(min, p.getLatitudeE6());
				max = Math.max(max, p.getLatitudeE6());
			}
		}
		return max < min ? 0 : max - min;
	}

	/** longitude span of the items in microdegrees */
	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (Item item : items) {
			GeoPoint p = item.getPoint();
			if (p != null) {
				min = Math.min(min, p.getLongitudeE6());
				max = Math.max(max, p.getLongitudeE6());
			}
		}
		return max < min ? 0 : max - min;
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	/** where the item's marker is drawn, or null when it has no point or no marker */
	private Rect boundsOf(Item item, MapView mapView) {
		Drawable marker = markerOf(item);
		if (item.getPoint() == null || marker == null) {
			return null;
		}
		Point p = mapView.toPixels(item.getPoint());
		int w = Math.max(marker.getIntrinsicWidth(), 1);
		int h = Math.max(marker.getIntrinsicHeight(), 1);
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Rect bounds = boundsOf(item, mapView);
			if (bounds != null) {
				Drawable marker = markerOf(item);
				marker.setBounds(bounds);
				marker.draw(canvas);
			}
		}
	}

	/** index of the topmost item whose marker covers (x, y), or -1 */
	int hitTest(int x, int y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Rect bounds = boundsOf(items.get(i), mapView);
			if (bounds != null && bounds.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}
}
