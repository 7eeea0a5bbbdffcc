/*
 * Map overlay item built from a GeoLocation, placed at its geo point and titled with its name,
 * keeping the location so a tap can read it back.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;

/**
 * 网点覆盖物，包装GeoLocation
 * 
 */
public class BranchOverlayItem extends OverlayItem {
    private final GeoLocation branch;
    
    public BranchOverlayItem(GeoLocation branch) {
        super(branch.getGeoPoint(), branch.getName(), "");
        this.branch = branch;
    }

    public GeoLocation getBranch() {
        return branch;
    }
}
