/*
 * Handles taps on point-of-interest markers. A tap resets the previously selected POI marker to
 * the normal POI icon and stores the new item in the controller. It then switches the tapped
 * marker to the selected icon, fills the controller's bottom panel with the point's name and
 * address, shows the panel, refreshes the map and pans to the point. Unlike BranchOverlay, the
 * search mode is not checked.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.MarkerType;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

/*
 * 兴趣点视图类
 */
public class PoiOverlay extends ItemizedOverlay<PoiOverlayItem> {

	private final MapView mapView;
	/**
	 * When false, taps are consumed without any change.
	 */
	private final boolean pullAtMap;
	
	private LinearLayout infoLayout = null;
	
	/**
	 * 构造函数
	 * 
	 * @param marker 兴趣点覆盖物图标对象
	 * @param mapView MapView对象
	 */
	public PoiOverlay(Drawable marker, MapView mapView, boolean pullAtMap) {
		super(marker, mapView);
		this.mapView = mapView;
		this.pullAtMap = pullAtMap;
	}

	/**
	 * 获取用户点击的点位置覆盖物，并在布局附近显示点名称和地址
	 * 
	 * @param index 用户点击的点位置坐标序号
	 */
	@Override
	protected boolean onTap(int index) {
		if (!pullAtMap) {
			return true;
		}
		try{
			// The reset runs before the new item is stored and marked. If the same item is tapped
			// again, it is reset and then set back to selected.
			if(NewBankBranchMapController.getInstance().getBranchFilter()!=null){
				NewBankBranchMapController.getInstance().getBranchFilter().setMarker(MarkerType.POI.getIcon());
				updateItem(NewBankBranchMapController.getInstance().getBranchFilter());
			}
			PoiOverlayItem item = getItem(index);
			NewBankBranchMapController.getInstance().setBranchFilter(item);
			item.setMarker(AppContext.getInstance().getContext().getResources().getDrawable(ResourceUtil2.getDrawableId("nt_branchmap_v2_interest_selected")));
			updateItem(item);
			
			GeoLocation poi = item.getPoi();
			if(infoLayout==null){
				// Fetched from the controller on the first successful tap and reused afterwards.
				infoLayout = NewBankBranchMapController.getInstance().getBottomLayout();
			}
			((TextView) infoLayout.findViewById(ResourceUtil2.getViewId("list_map_item_name"))).setText(poi.getName());
			((TextView) infoLayout.findViewById(ResourceUtil2.getViewId("list_map_item_address"))).setText(poi.getAddress());
			
			infoLayout.setVisibility(View.VISIBLE);
			mapView.refresh();
			mapView.getController().animateTo(poi.getGeoPoint());
			return true;
		}catch(Exception e){
			Log.e("PoiOverlay", "onTap failed for index " + index, e);
		}
		return false;
	}
}
