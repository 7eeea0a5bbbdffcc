/*
 * Map marker that places a branch at its location's geo point, titled with the branch label and
 * with an empty snippet, and keeps the entry for tap handling.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;

/**
 * 地图上的标记对象.
 */
public class BranchItem extends OverlayItem {

	private final BranchEntry branchInfo;

	public BranchItem(BranchEntry record) {
		super(record.getLocation().getGeoPoint(), record.getLabel(), "");
		branchInfo = record;
	}

	public BranchEntry getBranchInfo() {
		return branchInfo;
	}
}
