/*
 * Shows entity markers on the map and, on tap, a single reused info bubble anchored above the
 * tapped marker. Tapping the marker that is already selected toggles the bubble instead of
 * rebuilding it. Tapping another marker rebinds the same bubble to the new entity, re-adds it at
 * that point, refreshes the map and pans there. Clicking the bubble or its route button hides it
 * and passes the entity to the listener in MapStateHolder when it is a QueueBranch, otherwise to
 * the map controller. When built non-clickable, taps are consumed with no effect.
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
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class BranchOverlay extends ItemizedOverlay<BranchItem> {
	private final MapView mapView;
	/**
	 * Inflated lazily on the first tap and then reused for every marker.
	 */
	private LinearLayout branchView = null;
    private boolean clickable = true;

	public BranchOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.mapView = mapView;
	}
    public BranchOverlay(Drawable defaultMarker, MapView mapView,boolean clickable) {
        super(defaultMarker, mapView);
        this.mapView = mapView;
        this.clickable = clickable;
    }
	
	/**
	 * Index of the last tapped marker; -1 before any tap, so the first tap always goes down the
	 * build path.
	 */
	private int selectedIndex = -1;
	
	@Override
	protected boolean onTap(int index) {
        if(clickable){
            // Re-tapping the selected marker only toggles: hide when visible, else let the map
            // show just this view. E.g. tapping marker 2 three times shows, hides, then shows its
            // bubble.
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
            final BaseEntity2 place = getItem(index).getPlace();
            if (branchView == null) {
                branchView = (LinearLayout) ((LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay"), null, false);
            } else {
                // Detached before being added again below with new layout params, so the reused
                // view is never attached twice.
                mapView.removeView(branchView);
            }
            branchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    branchView.setVisibility(View.GONE);
                    Logger.log("Genty", "------------------------"+place.getClass()+"====="+MapStateHolder.getInstance().getClickListener());
                    // The listener path needs both a registered listener and a QueueBranch; any
                    // other entity, or no listener, goes to the controller. The route button below
                    // repeats the same choice.
                    if(MapStateHolder.getInstance().getClickListener()!=null&&place instanceof QueueBranch){
                        MapStateHolder.getInstance().getClickListener().onClick((QueueBranch)place);
                    }else{
                        BankBranchMapController.getInstance().showBranch(place);
                    }

                }
            });
            ((TextView) branchView.findViewById(ResourceUtil2.getViewId("location_name"))).setText(place.getLabel());
            ((TextView) branchView.findViewById(ResourceUtil2.getViewId("location_address"))).setText(place.getLocation().getName());
            LinearLayout btnRoute = (LinearLayout) branchView.findViewById(ResourceUtil2.getViewId("btn_route"));
            btnRoute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    branchView.setVisibility(View.GONE);
                    Logger.log("Genty", "------------------------"+place.getClass()+"====="+MapStateHolder.getInstance().getClickListener());
                    if(MapStateHolder.getInstance().getClickListener()!=null&&place instanceof QueueBranch){
                        MapStateHolder.getInstance().getClickListener().onClick((QueueBranch) place);
                    }else{
                        BankBranchMapController.getInstance().showBranch(place);
                    }
                }
            });

            // 81 = bottom | center horizontal
            MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, place.getLocation().getGeoPoint(),
                    0, AppContext.getInstance().getPopupOffsetY(), 81);
            // Set visible before adding, because an earlier toggle may have left the reused view
            // GONE.
            branchView.setVisibility(View.VISIBLE);
            ((ResultMapView) mapView).addExtraView(branchView, params);
            mapView.refresh();
            // Refresh first so the bubble is drawn, then pan the map to centre the tapped point.
            mapView.getController().animateTo(place.getLocation().getGeoPoint());
        }
		// Returns true even when not clickable, so every tap is reported as handled.
		return true;
	}

}
