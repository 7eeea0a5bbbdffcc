/*
 * Map view that draws search results: a single branch with a detail bubble, branch or POI lists, a
 * driving route, or a paged result, together with the user's location marker. show and applyResult
 * both start with clearOverlays, which drops all overlays and added views and re-adds the location
 * marker. applyResult depends on the map having loaded: before onMapLoadFinish it only stores the
 * query in pendingResult, and the listener replays it once loading finishes. centerBranch is
 * shared state, taken from the query center, the user's location or the first result. It is used
 * to center the map and to size the zoom for a single result.
 */
package com.symetor.mbs.wandianditu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.mbs.wandianditu.MapTypes.MarkerType;
import com.symetor.mbs.wandianditu.PagedResult;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.map.MapManager;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 结果显示。
 */
public class ResultMapView extends MapView {
	private LinearLayout locationDetailView = null;
	private Branch centerBranch = null;
	/**
	 * Views added through addExtraView; all of them are removed on every clearOverlays.
	 */
	private final Set<View> extraViews = new HashSet<View>();
	/**
	 * Latest query received before the map finished loading; a newer one overwrites it.
	 */
	private SearchQuery pendingResult = null;
	/**
	 * Set only by onMapLoadFinish; until then applyResult defers instead of drawing.
	 */
	private boolean mapLoaded = false;
	public ResultMapView(Context context) {
		super(context);
        registerMapListener();
	}
	public ResultMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerMapListener();
	}
	public ResultMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerMapListener();
	}

    private void registerMapListener() {
		// Called from each constructor, so every instance learns when its map has loaded.
		regMapViewListener(MapManager.getBMapManager(), mapListener);
    }
	private void showBranch(BaseEntity2 fp) {
		if (fp != null) {
			final GeoPoint gp = fp.getLocation().getGeoPoint();
			getController().setCenter(gp);
			final BranchOverlay overlay = new BranchOverlay(
					MarkerType.BRANCH.getDrawable2(), this, false);
			overlay.addItem(new BranchItem(fp));
			getOverlays().add(overlay);
			// The detail bubble is inflated once and reused; clearOverlays removes it from the
			// map, so it is added back below each time.
			if (locationDetailView == null) {
				final LayoutInflater inflater = (LayoutInflater) AppContext
						.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				locationDetailView = (LinearLayout) inflater.inflate(
						ResourceUtil2.getLayoutId("nt_wangdianditu_location_detail"), null, false);
			}
			final TextView name = (TextView) locationDetailView
					.findViewById(ResourceUtil2.getId("location_name"));
			name.setText(fp.getLabel());
			final TextView address = (TextView) locationDetailView
					.findViewById(ResourceUtil2.getId("location_address"));
			address.setText(fp.getLocation().getName());
			// Anchors the bubble at the branch's geo point, bottom-centered, shifted vertically by
			// the app's popup offset.
			MapView.LayoutParams layout = new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					gp,
					0,
					AppContext.getInstance().getPopupOffsetY(),
					Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL );
			locationDetailView.setVisibility(View.VISIBLE);
			addView(locationDetailView, layout);
			refresh();
			getController().setZoom(16.0f);
		}
	}
	private void clearOverlays() {
		getOverlays().clear();
		// Reset so the next result can pick its own center.
		centerBranch = null;
		if (locationDetailView != null) {
			removeView(locationDetailView);
		}
		for (View v: extraViews) {
			removeView(v);
		}
		extraViews.clear();
		// The user's location marker is re-added after clearing, so it stays on the map under
		// every result.
		showMyLocation();
		refresh();
	}
	/**
	 * 显示网点列表
	 * @param benList
	 */
	private void showBranches(List<BaseEntity2> benList) {
		final BranchOverlay overlay = new BranchOverlay(
				MarkerType.BRANCH.getDrawable2(), this);
		for (BaseEntity2 ben: benList) {
			// The first branch becomes the center only when the caller or showQueryResult has not
			// already set one.
			if (centerBranch == null) {
				centerBranch = ben.getLocation();
			}
			overlay.addItem(new BranchItem(ben));
		}
		getOverlays().add(overlay);
		getController().setCenter(MapStateHolder.getInstance().getCenter().getGeoPoint());
		// A single result zooms to twice its distance from the center, so both points fit. For
		// example, a center latitude of 39,900,000 E6 and a branch at 39,910,000 give a latSpan of
		// 20,000. If the center is that branch itself, the span is 0.
		if (benList.size() == 1) {
			final GeoPoint geoPoint = benList
					.get(0).getLocation().getGeoPoint();
			final int latSpan = 2 * Math.abs(geoPoint
					.getLatitudeE6() - centerBranch.getGeoPoint().getLatitudeE6());
			final int lonSpan = 2 * Math.abs(geoPoint
					.getLongitudeE6() - centerBranch.getGeoPoint().getLongitudeE6());
			getController().zoomToSpan(latSpan, lonSpan);
		} else {
			getController().zoomToSpan(
					overlay.getLatSpanE6(), overlay.getLonSpanE6());
		}
		//首次查询时重新设置半径
		if (BankBranchMapController.getInstance().pending) {
			Logger.debug("ResultMapView", "首次查询，重新设置半径。。");
			BankBranchMapController.getInstance().refreshRadius();
		}
	}

	private void showMyLocation() {
		final PoiInfo myLocation = AppContext.getInstance().getMyLocation();
		if (myLocation != null) {
			final MyLocationOverlay locationOverlay = new MyLocationOverlay(this);
			locationOverlay.setMarker(MarkerType.CURRENT_LOCATION.getDrawable2());
			final LocationData data = new LocationData();
			data.latitude = myLocation.getLatitude();
			data.longitude = myLocation.getLongitude();
			data.accuracy = myLocation.getAccuracy();
			data.direction = myLocation.getDirection();
			locationOverlay.setData(data);
			getOverlays().add(locationOverlay);
		}
	}

	private void showList(List<?> results) {
		if (!results.isEmpty()) {
			// The type of the first element decides the renderer: BaseEntity2 elements become
			// branches and anything else is cast to Branch POIs. An empty list draws nothing.
			if (results.iterator().next() instanceof BaseEntity2) {
				showBranches((List<BaseEntity2>) results);
			} else {
				showPois((List<Branch>) results);
			}
		}
	}

	private void showQueryResult(PagedResult result) {
		// The center prefers the query's own center, then the user's location; if neither exists,
		// centerBranch stays null and the first result takes over in showList.
		if (result.getQuery() != null
				&& result.getQuery().getCenter() != null) {
			centerBranch = result.getQuery().getCenter();
		} else {
			final PoiInfo myLocation = AppContext.getInstance().getMyLocation();
			if (myLocation != null) {
				centerBranch = new Branch();
				centerBranch.setLatitude(myLocation.getLatitude());
				centerBranch.setLongitude(myLocation.getLongitude());
			}
		}
		showList(result.getResults());
	}

	/**
	 * 显示感兴趣的点
	 * @param poiList
	 */
	private void showPois(List<Branch> poiList) {
		showPoiList(poiList, true);
	}

	private void showPoiList(List<Branch> poiList, boolean isSearchResult) {
		// isSearchResult is passed through to PoiOverlay; POI_SURROUNDING passes false for its
		// single center marker.
		final PoiOverlay overlay = new PoiOverlay(MarkerType.POI.getDrawable2(), this, isSearchResult);
		for (Branch b: poiList) {
			if (centerBranch == null) {
				centerBranch = b;
			}
			overlay.addItem(new PoiItem(b));
		}
		getOverlays().add(overlay);
		refresh();
		// The center comes from centerBranch, or from the first POI when none was set.
		getController().setCenter(centerBranch.getGeoPoint());
		if (poiList.size() == 1) {
			final GeoPoint geoPoint = poiList.get(0).getGeoPoint();
			final int latSpan = 2 * Math.abs(geoPoint
					.getLatitudeE6() - centerBranch.getGeoPoint().getLatitudeE6());
			final int lonSpan = 2 * Math.abs(geoPoint
					.getLongitudeE6() - centerBranch.getGeoPoint().getLongitudeE6());
			getController().zoomToSpan(latSpan, lonSpan);
		} else {
			getController().zoomToSpan(
					overlay.getLatSpanE6(), overlay.getLonSpanE6());
		}
	}
	private void showRoute(MKDrivingRouteResult result) {
		// The view's context must be an Activity, because RouteOverlay is built from one.
		final RouteOverlay routeOverlay = new RouteOverlay((Activity)getContext(), this);
		Logger.debug("ResultMapView", "processRouteQueryResult->RouteOverlay created.");
		// Only the first route of the first plan is drawn.
		routeOverlay.setData(result.getPlan(0).getRoute(0));
		Logger.debug("ResultMapView", "processRouteQueryResult->setData.");
		getOverlays().add(routeOverlay);
		refresh();
		Logger.debug("ResultMapView", "processRouteQueryResult->refresh.");
		getController().zoomToSpan(
				routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
		Logger.debug("ResultMapView", "processRouteQueryResult->zoomToSpan.");
		// The view zooms to fit the whole route first, then animates to the route's start point.
		getController().animateTo(result.getStart().pt);
		Logger.debug("ResultMapView", "processRouteQueryResult->Map is ready.");
	}

	/**
	 * Dispatches on the runtime type after clearing. A null result, or a type not listed here,
	 * leaves only the location marker.
	 */
	public void show(Object result) {
		clearOverlays();
		if (result == null) {
			refresh();
		} else if (result instanceof BaseEntity2) {
			showBranch((BaseEntity2) result);
		} else if (result instanceof MKDrivingRouteResult) {
			showRoute((MKDrivingRouteResult) result);
		} else if (result instanceof List<?>) {
			showList((List<?>) result);
		} else if (result instanceof PagedResult) {
			showQueryResult((PagedResult) result);
		}
	}

	/**
	 * 显示一个view，隐藏其他extraViews
	 * @param view
	 */
	public void showOnlyView(View view) {
		for (View v: extraViews) {
			v.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * 添加一个额外的view，隐藏其他extraViews
	 * @param v
	 * @param layout
	 */
	public void addExtraView(View v, ViewGroup.LayoutParams layout) {
		// Other extra views are hidden rather than removed, so showOnlyView can bring them back
		// later.
		for (View other: extraViews) {
			other.setVisibility(View.GONE);
		}
		addView(v, layout);
		extraViews.add(v);
	}

	/**
	 * 应用支行查询结果。
	 * @param lastResult
	 */
	public void applyResult(SearchQuery lastResult) {
		if (!mapLoaded) {
			this.pendingResult = lastResult;
		} else {
			clearOverlays();
			// Null or empty results leave the map cleared, with only the location marker and no
			// animation.
			if (lastResult != null &&
					lastResult.getBranchResult() != null &&
					lastResult.getBranchResult().getResults() != null &&
					!lastResult.getBranchResult().getResults().isEmpty()) {
				List ret;
				switch (lastResult.getSearchMode()) {
				case SURROUNDING:
					centerBranch = lastResult.getCenter();
					showBranches((List) lastResult.getBranchResult().getResults());
					break;
				case KEYWORD:
					ret = lastResult.getBranchResult().getResults();
					// For keyword searches the first result's location is the center, so the map
					// animates to the top hit.
					centerBranch = ((BaseEntity2) ret.iterator().next()).getLocation();
					showBranches(ret);
					break;
				// Draws the searched center point as a single POI marker, then adds the
				// surrounding branches on top.
				case POI_SURROUNDING:
					centerBranch = lastResult.getCenter();
					final List<Branch> poiList = new ArrayList<Branch>();
					poiList.add(lastResult.getCenter());
					showPoiList(poiList, false);
					showBranches((List) lastResult.getBranchResult().getResults());
					break;
				case POI_KEYWORD:
					ret = lastResult.getBranchResult().getResults();
					// POI keyword results are Branch objects themselves, so the first one is the
					// center directly.
					centerBranch = (Branch) ret.iterator().next();
					showPois(ret);
					break;
				}
				refresh();
				Logger.debug("ResultMapView", "Zoom level "+getZoomLevel());
				// Runs after every mode has set centerBranch and drawn its overlays.
				getController().animateTo(centerBranch.getGeoPoint());
			}
		}
	}

	private final MKMapViewListener mapListener = new MKMapViewListener() {
		@Override
		public void onMapMoveFinish() {
		}
		@Override
		public void onMapLoadFinish() {
			Logger.debug("ResultMapView", "onMapLoadFinish()...");
			mapLoaded = true;
			// Replays the deferred query once and then clears it; mapLoaded is already true, so
			// this call draws immediately.
			if (pendingResult != null) {
				applyResult(pendingResult);
				pendingResult = null;
			}
		}
		@Override
		public void onMapAnimationFinish() {}
		@Override
		public void onGetCurrentMap(Bitmap b) {
		}
		@Override
		public void onClickMapPoi(MapPoi poi) {}
	};
}
