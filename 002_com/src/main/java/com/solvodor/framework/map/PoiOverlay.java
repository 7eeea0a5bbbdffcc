/*
 * Itemized map overlay of PoiOverlayItem markers that shows one shared popup with a location's
 * details when a marker is tapped. onTap builds or reuses the popup, binds it to the tapped item
 * and adds it to the map through NTMapView. Tapping the popup or its detail button hides it and
 * passes the item to the OverlayItemListener. The map view must be an NTMapView because onTap
 * casts it.
 */
package com.solvodor.framework.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class PoiOverlay extends ItemizedOverlay<PoiOverlayItem> {

	private final MapView mapView;
	private LinearLayout popupView = null;
	/**
	 * Index of the item whose popup was last built; -1 until the first tap.
	 */
	private int selectedIndex = -1;
	private boolean tapEnabled = true;

	public interface OverlayItemListener {
		public void onClick(PoiOverlayItem overlay);
	}

	private OverlayItemListener listener = null;

	public PoiOverlay(Drawable marker, MapView mapView, OverlayItemListener listener) {
		super(marker, mapView);
		this.mapView = mapView;
		this.listener = listener;
		// Without a listener, taps are ignored.
		this.tapEnabled = (listener != null);
	}

	public PoiOverlay(Drawable marker, MapView mapView, boolean tapEnabled, OverlayItemListener listener) {
		super(marker, mapView);
		this.mapView = mapView;
		this.tapEnabled = tapEnabled;
		this.listener = listener;
	}

	private void dispatchClick(PoiOverlayItem item) {
		popupView.setVisibility(View.GONE);
		if (listener != null) {
			try {
				listener.onClick(item);
			} catch (Throwable t) {
				Logger.exception("NTOverlay", "OverlayItemListener.onClick error", t);
			}
		}
	}

	@Override
	protected boolean onTap(int i) {
		if (tapEnabled) {
			// A repeat tap on the same marker only toggles the existing popup instead of
			// rebuilding it.
			if (selectedIndex == i) {
				if (popupView != null) {
					if (popupView.getVisibility() == View.VISIBLE) {
						popupView.setVisibility(View.GONE);
					} else {
						((NTMapView) mapView).showOnlyView(popupView);
					}
					mapView.refresh();
					return true;
				}
			} else {
				selectedIndex = i;
			}

			final PoiOverlayItem item = this.getItem(i);
			PoiInfo poi = item.getPoi();

			// One popup is inflated per overlay and reused; on later taps it is first removed from
			// the map so it can be re-added at the new point.
			if (popupView == null) {
				Context context = AppContext.getInstance().getContext();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = (LinearLayout) inflater.inflate(ResourceUtil2.getLayoutId("nt_overlay"), null, false);
			} else {
				mapView.removeView(popupView);
			}

			// Listeners are rebound on every build so that clicks report the item tapped last.
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchClick(item);
				}
			});

			TextView nameText = (TextView) popupView.findViewById(ResourceUtil2.getViewId("lbl_location_name"));
			nameText.setText(poi.getUid());

			TextView addressText = (TextView) popupView.findViewById(ResourceUtil2.getViewId("lbl_location_address"));
			addressText.setText(poi.getAddress());

			LinearLayout btnDetail = ((LinearLayout) popupView.findViewById(ResourceUtil2.getViewId("btn_detail")));
			btnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchClick(item);
				}
			});
			// The detail button is hidden when no listener would receive its click.
			if (listener == null) {
				btnDetail.setVisibility(View.GONE);
			}

			// Anchored by its bottom centre at the item's point, offset by the
			// nt_overlay_margin_top dimension.
			MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, poi.getGeoPoint(), 0, (int) ResourceUtil2.getDimension("nt_overlay_margin_top"), MapView.LayoutParams.BOTTOM_CENTER);
			popupView.setVisibility(View.VISIBLE);
			((NTMapView) mapView).addChildView(popupView, params);
			mapView.refresh();
			mapView.getController().animateTo(poi.getGeoPoint());
		}

		// The tap counts as handled even when tapping is disabled.
		return true;
	}

}
