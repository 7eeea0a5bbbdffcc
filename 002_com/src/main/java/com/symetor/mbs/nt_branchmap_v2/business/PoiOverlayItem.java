/*
 * Wraps a location as a map marker at its geo point, titled with its name and with an empty
 * snippet, and keeps the location for tap handling.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;

public class PoiOverlayItem extends OverlayItem{

	private final GeoLocation poi;
	
	public GeoLocation getPoi() {
		return poi;
	}

	public PoiOverlayItem(GeoLocation poi) {
		super(poi.getGeoPoint(), poi.getName(), "");
		this.poi = poi;
	}

}
