/*
 * Overlay of branch markers that reacts to taps by swapping marker icons and recording the tapped
 * branch in MapController. It shows a bubble with the branch name and address anchored above the
 * point, then animates the map to it. selectedIndex, selectedItem and bubbleView carry state
 * between taps: a repeat tap on the same index only toggles the bubble. Tapping the bubble opens
 * the branch page through BranchQueryExecutor, using the entry stored in MapController.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 网点覆盖物.
 */
public class BranchOverlay extends ItemizedOverlay<BranchItem> {

	private LinearLayout bubbleView = null;
	/**
	 * -1 means nothing is selected; it is reset to -1 when building the bubble fails so the next
	 * tap rebuilds it.
	 */
	private int selectedIndex = -1;
	private final MapView mapView;
	/**
	 * Whether taps are handled; the two-argument constructor leaves this field true.
	 */
	private boolean overlayEnabled = true;

	private BranchItem selectedItem = null; // 记录上一次选中的marker标记

	public BranchOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.mapView = mapView;
	}

	public BranchOverlay(Drawable marker, MapView mapView, boolean overlayEnabled) {
		super(marker, mapView);
		this.mapView = mapView;
		this.overlayEnabled = overlayEnabled;
	}

	@Override
	protected boolean onTap(int index) {
		// When disabled, taps are consumed (true) without changing selection or showing anything.
		if (!overlayEnabled) {
			return true;
		}
		// On the same index with an existing bubble, only visibility toggles; if bubbleView is
		// null, it falls through and builds a new bubble.
		if (selectedIndex == index) {// 重复点击切换气泡显示
			if (bubbleView != null) {
				if (bubbleView.getVisibility() == View.VISIBLE) {
					bubbleView.setVisibility(View.GONE);
				} else {
					((ResultMapView) mapView).highlightView(bubbleView);
				}
				mapView.refresh();
				return true;
			}
		} else {
			selectedIndex = index;
		}

		try {
			BranchItem site = getItem(index);
			// The first tap only records the item; later taps restore the previous item to the
			// BRANCH icon. For example, tapping 2 then 5 gives item 2 BRANCH and item 5
			// BRANCH_SELECTED.
			if (selectedItem == null) {
				selectedItem = site;
			} else {
				// 恢复原来的标记图标，替换为新的
				selectedItem.setMarker(MapEnums.MarkerType.BRANCH.getIcon());
				updateItem(selectedItem);

				selectedItem = site;
			}

			site.setMarker(MapEnums.MarkerType.BRANCH_SELECTED.getIcon());
			updateItem(site);

			BranchEntry branch = site.getBranchInfo();
			MapController.getInstance().setBranchEntry(branch);

			LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bubbleView = (LinearLayout) inflater.inflate(
					ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay"), null, false);
			bubbleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The branch is read from MapController at click time, not captured when the
					// bubble was built.
					BranchQueryExecutor.getInstance().openBranchPage(
							MapController.getInstance().getBranchEntry(),
							AppContext.getInstance().getCurrentActivity());
				}
			});

			TextView label = (TextView) bubbleView.findViewById(ResourceUtil2.getViewId("location_name"));
			label.setText(branch.getLabel());

			TextView address = (TextView) bubbleView.findViewById(ResourceUtil2.getViewId("location_address"));
			address.setText(branch.getLocation().getAddress());

			// The bubble is anchored bottom-center at the branch point, shifted vertically by the
			// app's popup offset.
			MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, branch.getLocation().getGeoPoint(), 0,
					AppContext.getInstance().getPopupOffsetY(), MapView.LayoutParams.BOTTOM_CENTER);
			bubbleView.setVisibility(View.VISIBLE);
			((ResultMapView) mapView).addInfoView(bubbleView, params);
			mapView.refresh();

			mapView.getController().animateTo(branch.getLocation().getGeoPoint());
		} catch (Exception e) {
			Log.e("BranchOverlay", "Failed to show branch popup", e);
			selectedIndex = -1;
			return false;
		}
		return true;
	}

	/**
	 * Sets which item gets its normal icon restored on the next tap to a different marker.
	 */
	public void setSelectedItem(BranchItem selectedItem) {
		this.selectedItem = selectedItem;
	}
}
