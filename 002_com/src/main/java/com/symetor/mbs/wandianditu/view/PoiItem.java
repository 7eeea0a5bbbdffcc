/*
 * Map overlay marker placed at a Branch's point and titled with its code; the Branch is kept for
 * tap handling.
 */
package com.symetor.mbs.wandianditu.view;

import com.baidu.mapapi.map.OverlayItem;
import com.symetor.mbs.wandianditu.model.Branch;

public class PoiItem extends OverlayItem {

    private final Branch place;

    public PoiItem(Branch place) {
        super(place.getGeoPoint(), place.getCode(), "");
        this.place = place;
    }

    public Branch getPlace() {
        return place;
    }

}
