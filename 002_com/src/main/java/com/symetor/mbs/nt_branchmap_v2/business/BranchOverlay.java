/*
 * Handles taps on branch markers on the map. A tap resets the previously selected branch marker to
 * the normal branch icon and stores the new selection in the controller singleton. It then
 * switches the tapped marker to the selected icon and passes its branch to the controller. Finally
 * it fills the name and address fields of the controller's top panel, shows the panel, refreshes
 * the map and pans to the branch.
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
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.SearchMode;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

/*
 * 网点视图类
 */
public class BranchOverlay extends ItemizedOverlay<BranchOverlayItem> {
	
	protected BranchOverlayItem selectedItem;
	private final MapView mapView;
	/**
	 * When false, taps are consumed without any change. The two-argument constructor leaves this
	 * at true.
	 */
	private boolean pullAtMap = true;
	
	/**
	 * Fetched from the controller on the first successful tap and reused afterwards.
	 */
	private LinearLayout infoLayout = null;
	
	/**
	 * 构造函数
	 * 
	 * @param marker 网点覆盖物图标对象
	 * @param mapView MapView对象
	 */
	public BranchOverlay(Drawable marker, MapView mapView, boolean pullAtMap) {
		super(marker, mapView);
		this.mapView = mapView;
		this.pullAtMap = pullAtMap;
	}

	/**
	 * 构造函数
	 * 
	 * @param marker 网点覆盖物图标对象
	 * @param mapView MapView对象
	 */
	public BranchOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.mapView = mapView;
	}

	/**
	 * 处理网点覆盖物点击：更新选中图标，并显示网点名称、地址
	 * 
	 * @param index 用户点击的覆盖物序号
	 */
	@Override
	protected boolean onTap(int index) {
		// Returning true still tells the map the tap was handled, so nothing else reacts to it.
		if (!pullAtMap) {
			return true;
		}
		try{
			selectedItem = getItem(index);
			// The search mode decides which controller field holds the previous selection. In
			// SURROUNDING it is the nearby branch, and in POI_SURROUNDING it is the selected
			// branch. In any other mode no earlier marker is reset and no selection is stored,
			// though the tapped marker still turns selected.
			if(NewBankBranchMapController.getInstance().getRegionPicker()==SearchMode.SURROUNDING){
				if(NewBankBranchMapController.getInstance().getNearbyBranch()!=null){
					NewBankBranchMapController.getInstance().getNearbyBranch().setMarker(MarkerType.BRANCH.getIcon());
					super.updateItem(NewBankBranchMapController.getInstance().getNearbyBranch());
				}
				NewBankBranchMapController.getInstance().setNearbyBranch(selectedItem);
			}else if(NewBankBranchMapController.getInstance().getRegionPicker()==SearchMode.POI_SURROUNDING){
				if(NewBankBranchMapController.getInstance().getSelectedBranch()!=null){
					NewBankBranchMapController.getInstance().getSelectedBranch().setMarker(MarkerType.BRANCH.getIcon());
					super.updateItem(NewBankBranchMapController.getInstance().getSelectedBranch());
				}
				NewBankBranchMapController.getInstance().setSelectedBranch(selectedItem);
			}
			// Applied after the old marker is reset, so that if the same item is tapped twice it
			// ends up with the selected icon.
			selectedItem.setMarker(AppContext.getInstance().getContext().getResources().getDrawable(ResourceUtil2.getDrawableId("nt_branchmap_v2_ccb_selected")));
			super.updateItem(selectedItem);
			
			BranchEntry branch = selectedItem.getBranch();
			NewBankBranchMapController.getInstance().setMapInfo(branch);
			
			// Uses the controller's top panel, where PoiOverlay uses the bottom one.
			if(infoLayout==null){
				infoLayout = NewBankBranchMapController.getInstance().getTopLayout();
			}
			((TextView) infoLayout.findViewById(ResourceUtil2.getViewId("list_map_item_name"))).setText(branch.getLabel());
			((TextView) infoLayout.findViewById(ResourceUtil2.getViewId("list_map_item_address"))).setText(branch.getLocation().getAddress());
			
			infoLayout.setVisibility(View.VISIBLE);
			mapView.refresh();
			mapView.getController().animateTo(branch.getLocation().getGeoPoint());
			return true;
		}catch(Exception e){
			Log.e("BranchOverlay", "onTap failed for index " + index, e);
		}
		return false;
	}
}
