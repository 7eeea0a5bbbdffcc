/*
 * Shows Branch point-of-interest markers and one reused info bubble for the tapped marker.
 * Re-tapping the selected marker toggles the bubble. A different marker rebinds it with that
 * Branch's code and name, re-adds it at the point and pans the map there. The ifShow flag, fixed
 * at construction, decides whether the route button shows and whether the bubble responds to
 * clicks. Clicks hand the Branch to the controller's showPoi.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.Branch;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {
    private final MapView mapView;
    private LinearLayout branchView = null;
    private boolean ifShow;

    public PoiOverlay(Drawable defaultMarker, MapView mapView,boolean ifShow) {
        super(defaultMarker, mapView);
        this.mapView = mapView;
        this.ifShow = ifShow;
    }

    /**
     * Index of the last tapped marker; -1 before any tap, so the first tap always builds the
     * bubble.
     */
    private int selectedIndex = -1;

    @Override
    protected boolean onTap(int index) {
        Logger.log("POIOverlay", String.format("Old index[%s], Clicked index[%s]", selectedIndex, index));
        final PoiItem item = getItem(index);
        // Same marker again: only toggle visibility and return, with no rebinding or panning.
        if (selectedIndex == index) {
            if (branchView != null) {
                if (branchView.getVisibility() == View.VISIBLE) {
                    branchView.setVisibility(View.GONE);
                } else {
                    ((ResultMapView) mapView).showOnlyView(branchView);
                }
                mapView.refresh();
                return true;
            }
        } else {
            selectedIndex = index;
        }
        final Branch place = item.getPlace();
        if (branchView == null) {
            branchView = (LinearLayout) ((LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay"), null, false);
        } else {
            // Detached before the re-add below, so the reused view is never attached twice.
            mapView.removeView(branchView);
        }
        branchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the bubble from the map altogether, whereas the route button only hides
                // it.
                mapView.removeView(branchView);
                BankBranchMapController.getInstance().showPoi(place);
            }
        });
        ((TextView) branchView.findViewById(ResourceUtil2.getViewId("location_name"))).setText(place.getCode());
        ((TextView) branchView.findViewById(ResourceUtil2.getViewId("location_address"))).setText(place.getName());
        LinearLayout btnRoute = (LinearLayout) branchView.findViewById(ResourceUtil2.getViewId("btn_route"));
        // setOnClickListener above makes a View clickable, so setClickable(false) has to come
        // after it; this runs again on every rebuild.
        if (!ifShow) {
            btnRoute.setVisibility(View.GONE);
            branchView.setClickable(false);
        }
        btnRoute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                branchView.setVisibility(View.GONE);
                BankBranchMapController.getInstance().showPoi(place);
            }
        });

        // 81 = bottom | center horizontal
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, place.getGeoPoint(),
                0, AppContext.getInstance().getPopupOffsetY(), 81);
        // Set visible before adding, because an earlier toggle may have left it GONE.
        branchView.setVisibility(View.VISIBLE);
        ((ResultMapView) mapView).addExtraView(branchView, params);
        mapView.refresh();
        mapView.getController().animateTo(place.getGeoPoint());
        // Every tap is reported as handled.
        return true;
    }
}
