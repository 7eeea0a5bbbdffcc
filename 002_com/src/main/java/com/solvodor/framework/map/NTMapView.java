/*
 * MapView that manages overlays and popup child views for showing points of interest. showOverlays
 * is the entry point: it clears old overlays and tracked views, re-adds the current-location
 * marker, adds the given overlays, then centres and zooms. PoiOverlay places its popup through
 * addChildView and toggles it with showOnlyView. Each constructor registers with the MapManager
 * singleton, which creates and starts the manager on first use.
 */
package com.solvodor.framework.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.solvodor.framework.util.AppContext;

import java.util.HashSet;
import java.util.Set;

public class NTMapView extends MapView {

	private final LinearLayout placeholderView = null;
	/**
	 * Popup views added through addChildView; clearOverlays removes them from the map and forgets
	 * them.
	 */
	private final Set<View> childViews = new HashSet<View>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public NTMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerMapListener();
	}

	public NTMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerMapListener();
	}

	public NTMapView(Context context) {
		super(context);
		registerMapListener();
	}

	private void registerMapListener() {
		this.regMapViewListener(MapManager.getInstance(), new MapLoadListener() {
			@Override
			public void onMapLoadFinish() {
				super.onMapLoadFinish();
			}
		});
	}

	/**
	 * Hides all other child views and makes the given one visible.
	 */
	public void showOnlyView(View childView) {
		for (View v : childViews) {
			v.setVisibility(View.GONE);
		}
		childView.setVisibility(View.VISIBLE);
	}

	public void addChildView(View childView, ViewGroup.LayoutParams params) {
		// Earlier popups are hidden rather than removed, so only the newest added view is visible.
		for (View v : childViews) {
			v.setVisibility(View.GONE);
		}
		addView(childView, params);
		childViews.add(childView);
	}

	private void addLocationOverlay() {
		// Adds nothing when no current location is known.
		PoiInfo curLocation = AppContext.getInstance().getCurrentLocation();
		if (curLocation != null) {
			MyLocationOverlay curLocationOverlay = new MyLocationOverlay(this);
			curLocationOverlay.setMarker(OverlayMarker.CURRENT_LOCATION.getIcon());
			curLocationOverlay.setData(curLocation.toLocationData());
			this.getOverlays().add(curLocationOverlay);
		}
	}

	private void clearOverlays() {
		this.getOverlays().clear();
		if (placeholderView != null) {
			this.removeView(placeholderView);
		}
		for (View v : childViews) {
			this.removeView(v);
		}
		childViews.clear();
		addLocationOverlay();
		refresh();
	}

	public void showOverlays(PoiInfo center, PoiOverlay... overlays) {
		clearOverlays();

		// With no overlays, the map keeps only the location marker restored by clearOverlays.
		if (overlays == null || overlays.length == 0) {
			return;
		}

		PoiOverlay poiOverlay = null;
		for (PoiOverlay ol : overlays) {
			if (poiOverlay == null) {
				poiOverlay = ol;
			}
			this.getOverlays().add(ol);
		}

		if (center != null) {
			this.getController().setCenter(center.getGeoPoint());
		}

		// Only the first overlay sets the zoom. A single item gives a fixed zoom of 17; otherwise
		// the zoom fits that overlay's latitude and longitude span, posted to the main handler so
		// it runs on a later loop pass rather than inline.
		if (poiOverlay.size() == 1) {
			getController().setZoom(17.0f);
		} else {
			final PoiOverlay target = poiOverlay;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					NTMapView.this.getController().zoomToSpan(target.getLatSpanE6(), target.getLonSpanE6());
				}
			});
		}

		refresh();
	}

}
