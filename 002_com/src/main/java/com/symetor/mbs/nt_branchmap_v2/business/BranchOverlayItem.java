/*
 * Wraps a branch entry as a map marker at its location's geo point, titled with its label and with
 * an empty snippet, and keeps the entry for tap handling.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;

/**
 * 地图用网点覆盖物类
 */
public class BranchOverlayItem extends OverlayItem{
	
	private final BranchEntry branch;
	
	/**
	 * 获取网点信息
	 * 
	 * @return branch 网点对象
	 */
	public BranchEntry getBranch() {
		return branch;
	}

	/**
	 * 构造函数
	 * 
	 * @param branch 网点对象
	 */
	public BranchOverlayItem(BranchEntry branch) {
		super(branch.getLocation().getGeoPoint(), branch.getLabel(), "");
		this.branch = branch;
	}

}
