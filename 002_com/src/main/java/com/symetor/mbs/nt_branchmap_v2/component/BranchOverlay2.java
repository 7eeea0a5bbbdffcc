/*
 * Turns taps on branch markers into a selection with an info popup on a Baidu map. onTap tracks
 * the tapped index and the selected item. A tap on a new marker restores the previous marker to
 * the plain POI icon and gives the new one the selected icon, centres the map on the branch, and
 * inflates a fresh popup with its name and address. Tapping the same marker again only toggles the
 * existing popup, and clicking the popup removes it and clears the selection. The map view must be
 * a ResultMapView, since popups are added and re-shown through it.
 */
package com.symetor.mbs.nt_branchmap_v2.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.MarkerType;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 自定义覆盖物
 * 
 */
public class BranchOverlay2 extends ItemizedOverlay<BranchOverlayItem> {
	// 图层绘制点击选中事件
	private int selectedIndex = -1; // 地图选中的位置
	private boolean enabled = true; // 是否绘制气泡功能可用
	private LinearLayout popupView = null; // 气泡view，单击覆盖物绘制
	private BranchOverlayItem selectedItem = null; // 选中的项目
	private final MapView mapView;

	public BranchOverlay2(Drawable drawable, MapView mapview,boolean flag) {
		super(drawable, mapview);
		this.mapView = mapview;
		// The flag overrides the field's initial true, so a false flag turns every tap into a
		// no-op that still reports itself as handled.
		this.setTapEnabled(flag);
	}

	@Override
	protected boolean onTap(int i) {
		if (!this.enabled) {
			return true;
		}
		// A repeat tap only toggles when a popup exists; with no popup yet it falls through and
		// builds one.
		if (selectedIndex == i) {
			// 在选中项再次点击，则显示或隐藏气泡窗口
			if (popupView != null) {
				// A visible popup is hidden, and a hidden one is shown again through ResultMapView
				// without being rebuilt.
				if (popupView.getVisibility() == View.VISIBLE) {
					popupView.setVisibility(View.GONE);
				} else {
					// 重新显示气泡窗口
					((ResultMapView)mapView).highlightView(popupView);
				}
				mapView.refresh();
				return true;
			}
		} else {
			// This is recorded before getItem runs; if the code below throws, the selection is
			// cleared again so the next tap builds a popup.
			selectedIndex = i;
		}

		try {
			// 弹出气泡窗口
			BranchOverlayItem item = getItem(i);
			//==将之前选中的网点覆盖物改变为没选中的样式图标
			if (selectedItem == null) {
				// On the first selection there is no earlier marker to reset.
				selectedItem = item;
			} else {
				//==修改之前选择的网点的图标
				selectedItem.setMarker(MarkerType.POI.getIcon());
				// updateItem follows each setMarker so the overlay redraws the changed icon.
				updateItem(selectedItem);
				//==将这次选择的网点复制为预备改变的网点
				selectedItem = item;
			}
			//将此次选择的网点的 样式改变为选中的样式
			item.setMarker(MarkerType.POI_SELECTED.getIcon());
			updateItem(item);
			GeoLocation location = item.getBranch();

			MapController.getInstance().setLocation(location);

			LayoutInflater inflater = (LayoutInflater) AppContext.current().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 取得xml文件的解析器
			// A new popup is inflated each time a different marker is selected, and it replaces
			// the reference to the old one.
			popupView = (LinearLayout) inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay"), null, false);
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mapView.removeView(popupView);
					
					popupView.setVisibility(View.GONE);
					// Resetting the index makes the next tap on this marker build a new popup
					// instead of toggling the removed one. The surrounding-query handler is then
					// sent message code 3060.
					selectedIndex = -1;
					
					// 通知界面，升窗关闭事件
					MapController.getInstance().getSurroundingQuery().sendMessage(MapController.getInstance().getSurroundingQuery().obtainMessage(3060));
				}
			});

			TextView tv = (TextView) popupView.findViewById(ResourceUtil2.getViewId("location_name"));
			tv.setText(location.getName());

			tv = (TextView) popupView.findViewById(ResourceUtil2.getViewId("location_address"));
			tv.setText(location.getAddress());

			// Anchored at the branch point with bottom and centre-horizontal gravity, the popup
			// sits centred above the marker, shifted vertically by the app's popup offset.
			MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, location.getGeoPoint(), 0, AppContext.current().getPopupOffsetY(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			popupView.setVisibility(View.VISIBLE);

			((ResultMapView) mapView).addInfoView(popupView, lp);
			
			mapView.refresh();
			// The camera moves to the branch only after the popup has been added.
			mapView.getController().animateTo(location.getGeoPoint());

			return true;
		} catch (Exception ex) {
			Log.e("BranchOverlay2", "Failed to show branch popup", ex);
			selectedIndex = -1;
		}

		// Reached only after a failure, so the tap is reported as not handled.
		return false;
	}

	public void setTapEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 设置当前选中的网点覆盖物。
	 */
	public void setSelectedItem(BranchOverlayItem selectedItem) {
		// Sets the item whose icon the next selection resets to the plain POI marker; the popup
		// and the selected index are left untouched.
		this.selectedItem = selectedItem;
	}

}
