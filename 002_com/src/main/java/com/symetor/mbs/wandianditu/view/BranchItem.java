/*
 * Map overlay marker placed at an entity's location point and titled with its label; the entity is
 * kept for tap handling.
 */
package com.symetor.mbs.wandianditu.view;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.wandianditu.model.BaseEntity2;

public class BranchItem extends OverlayItem {

	private final BaseEntity2 place;
	
	public BranchItem(BaseEntity2 place) {
		super(place.getLocation().getGeoPoint(), place.getLabel(), "");
		this.place = place;
	}

	public BaseEntity2 getPlace() {
		return place;
	}

}
