/*
 * Overlay item carrying a PoiInfo, placed at its GeoPoint with no title or snippet, plus a free
 * tag; a null poi gives a null point.
 */
package com.solvodor.framework.map;

import com.baidu.mapapi.map.OverlayItem;

public class PoiOverlayItem extends OverlayItem {

	private final PoiInfo poi;
	private Object tag;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public PoiOverlayItem(PoiInfo poi) {
		super((poi == null ? null : poi.getGeoPoint()), (String) null, (String) null);
		this.poi = poi;
	}

	public PoiInfo getPoi() {
		return poi;
	}

}
