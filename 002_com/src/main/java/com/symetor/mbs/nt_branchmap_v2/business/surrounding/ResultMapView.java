package com.symetor.mbs.nt_branchmap_v2.business.surrounding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.symetor.mbs.nt_branchmap_v2.business.BranchOverlay;
import com.symetor.mbs.nt_branchmap_v2.business.BranchOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.PoiOverlay;
import com.symetor.mbs.nt_branchmap_v2.business.PoiOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.MarkerType;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.SearchMode;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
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
 * Map view that draws search results as overlays. A result that arrives before the map has loaded
 * is held until the load callback.
 */
@SuppressWarnings("all")
public class ResultMapView extends MapView {
	
	private LinearLayout detailView = null;
	private GeoLocation centerLocation = null;
	private final Set<View> overlayViews = new HashSet<View>();
	private SearchQuery pendingResult = null;
	private boolean mapLoaded = false;
	
	public ResultMapView(Context context) {
		super(context);
		initMapListener();
	}
	
	public ResultMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMapListener();
	}
	
	public ResultMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMapListener();
	}
	
	private void initMapListener() {
		regMapViewListener(MapManager.getInstance(), mapListener);
	}
	
	private final MKMapViewListener mapListener = new MKMapViewListener() {
		
		@Override
		public void onMapMoveFinish() {
		}
		
		@Override
		public void onMapLoadFinish() {
			Logger.debug("ResultMapView", "onMapLoadFinish()...");
			// After this point showResult draws at once instead of storing the query as pending.
			mapLoaded = true;
			if (pendingResult != null) {
				showResult(pendingResult);
				pendingResult = null;
			}
		}
		
		@Override
		public void onMapAnimationFinish() {
		}
		
		@Override
		public void onGetCurrentMap(Bitmap b) {
		}


		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
		
		}
	};
	
	private void showBranch(BranchEntry branch) {
		
		if (branch != null) {
			GeoPoint point = branch.getLocation().getGeoPoint();
			this.getController().setCenter(point);
			BranchOverlay o = new BranchOverlay(MarkerType.BRANCH.getIcon(), this, false);
			o.addItem(new BranchOverlayItem(branch));
			getOverlays().add(o);

			if(detailView == null) {
				detailView = (LinearLayout)((LayoutInflater)AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_new_map_item"), null, false);
					  
			}
			TextView nameText = ((TextView)detailView.findViewById(ResourceUtil2.getId("list_map_item_name")));
			nameText.setText(branch.getLabel());
			
			TextView addrText = ((TextView)detailView.findViewById(ResourceUtil2.getId("list_map_item_address")));
			addrText.setText(branch.getLocation().getAddress());
			// The detail view is anchored at the branch point, lifted by the configured Y offset.
			// The value 81 is passed through as the alignment.
			MapView.LayoutParams mapViewLayoutParams = 
					new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT, 
							point, 0, AppContext.getInstance().getOverlayOffsetY(), 81); 
			    detailView.setVisibility(View.VISIBLE); 
			    this.addView(detailView , mapViewLayoutParams); 
			refresh();
			getController().setZoom(16.0f);
		}
	}
	
	/**
	 * Removes all overlays and views, then adds the current-location marker back, so that marker
	 * survives every redraw.
	 */
	private void clearOverlays() {
		getOverlays().clear();
		centerLocation = null;
		if(detailView!=null) {
			removeView(detailView);		
		}
		for(final View view : overlayViews) {
			removeView(view);
		}
		overlayViews.clear();
		addCurrentLocationOverlay();
		refresh();
	}
	
	public void show(Object data) {
		clearOverlays();
		if (data == null) {
			refresh();
		} else if (data instanceof BranchEntry) {
			showBranch((BranchEntry) data);
		} else if (data instanceof MKDrivingRouteResult) {
			showRoute((MKDrivingRouteResult) data);
		} else if (data instanceof List) {
			showObjectList((List<?>) data);
		} else if (data instanceof SearchResult) {
			showPageResult((SearchResult) data);
		}
	}
	
	public void showBranches(final List<BranchEntry> branches) {
		

		// The selection kept by the controller is cleared for the active mode before new markers
		// are added.
		if(NewBankBranchMapController.getInstance().getRegionPicker() == SearchMode.SURROUNDING) {
			NewBankBranchMapController.getInstance().setNearbyBranch((BranchOverlayItem)null);
		} else if(NewBankBranchMapController.getInstance().getRegionPicker() == SearchMode.POI_SURROUNDING) {
			NewBankBranchMapController.getInstance().setSelectedBranch((BranchOverlayItem)null);
		}
		
		final BranchOverlay o = new BranchOverlay(MarkerType.BRANCH.getIcon(), this);
	
		for (BranchEntry e : branches) {
			// centerLocation ends as the last branch in the list and replaces any center set
			// earlier. An empty list leaves it unchanged, and if it was null, setCenter throws.
			centerLocation = e.getLocation();
			o.addItem(new BranchOverlayItem(e));
		}
		getOverlays().add(o);
		getController().setCenter(centerLocation.getGeoPoint());
		if(branches.size() == 1) {
			GeoPoint geoPoint2 = branches.get(0).getLocation().getGeoPoint();
			// With one branch, the center is that branch, so both deltas are 0.
			int latDelta = Math.abs(geoPoint2.getLatitudeE6() - centerLocation.getGeoPoint().getLatitudeE6()) * 2;
			int longDelta = Math.abs(geoPoint2.getLongitudeE6() - centerLocation.getGeoPoint().getLongitudeE6()) * 2;
			getController().zoomToSpan(latDelta,longDelta);
		} else {
			getController().zoomToSpan(o.getLatSpanE6(), o.getLonSpanE6());
		}
		// The fixed zoom applied afterwards replaces the zoom chosen by zoomToSpan.
		getController().setZoom(17.0f);
	}

	private void addCurrentLocationOverlay() {
		final PoiInfo poiInfo = AppContext.getInstance().getCurrentPoi();
		if (poiInfo != null) {
			final MyLocationOverlay o = new MyLocationOverlay(this);
			o.setMarker(MarkerType.CURRENT_LOCATION.getIcon());
			final LocationData data = new LocationData();
			data.latitude = poiInfo.getLatitude();
			data.longitude = poiInfo.getLongitude();
			data.accuracy = poiInfo.getAccuracy();
			data.direction = poiInfo.getDirection();
			
			o.setData(data);
			
			getOverlays().add(o);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void showObjectList(List<?> objects) {
		
		// The type of the first element decides the overlay for the whole list. An empty list
		// draws nothing.
		if (!objects.isEmpty()) {
			final Object first = objects.iterator().next();
			if (first instanceof BranchEntry) {
				showBranches((List<BranchEntry>) objects);
			} else {
				showPois((List<GeoLocation>)objects);
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void showPageResult(final SearchResult result) {
		if (result.getQuery() != null && result.getQuery().getCenter() != null) {
			centerLocation = result.getQuery().getCenter();
		} else {
			PoiInfo currentPoi = AppContext.getInstance().getCurrentPoi();
			if (currentPoi != null) {
				centerLocation = new GeoLocation();
				centerLocation.setLatitude(currentPoi.getLatitude());
				centerLocation.setLongitude(currentPoi.getLongitude());
			}
		}
		
		showObjectList(result.getItems());
	}
	
	public void showPois(final List<GeoLocation> pois) {	
			showPoiList(pois, true);						
		
	}
	
	private void showPoiList(final List<GeoLocation> pois, final boolean hasClick) {
		
		NewBankBranchMapController.getInstance().setBranchFilter((PoiOverlayItem)null);
		final PoiOverlay o = new PoiOverlay(MarkerType.POI.getIcon(), this, hasClick);

		for (GeoLocation loc : pois) {
			// The first POI becomes the center only if no center is set yet.
			if (centerLocation == null) {
				centerLocation = loc;
			}
			o.addItem(new PoiOverlayItem(loc));
		}
		getOverlays().add(o);
		refresh();
		getController().setCenter(centerLocation.getGeoPoint());
		if(pois.size() == 1) {
			GeoPoint geoPoint2 = pois.get(0).getGeoPoint();
			int latDelta = Math.abs(geoPoint2.getLatitudeE6() - centerLocation.getGeoPoint().getLatitudeE6()) * 2;
			int longDelta = Math.abs(geoPoint2.getLongitudeE6() - centerLocation.getGeoPoint().getLongitudeE6()) * 2;
			getController().zoomToSpan(latDelta,longDelta);
		} else {
			getController().zoomToSpan(o.getLatSpanE6(), o.getLonSpanE6());
		}
	
	}
	
	private void showRoute(MKDrivingRouteResult plan) {
		RouteOverlay o = new RouteOverlay((Activity) this.getContext(), this);
		Logger.debug("ResultMapView", "processRouteQueryResult->RouteOverlay created.");
		
		// Only the first route of the first plan is drawn.
		o.setData(plan.getPlan(0).getRoute(0));		
		Logger.debug("ResultMapView", "processRouteQueryResult->setData.");

		getOverlays().add(o);
		refresh();
		Logger.debug("ResultMapView", "processRouteQueryResult->refresh.");

		getController().zoomToSpan(o.getLatSpanE6(), o.getLonSpanE6());
		Logger.debug("ResultMapView", "processRouteQueryResult->zoomToSpan.");
		
		getController().animateTo(plan.getStart().pt);
		Logger.debug("ResultMapView", "processRouteQueryResult->Map is ready.");
	}
	
	public void showResult(final SearchQuery result) {
		// Until the map has loaded, keep the query and show it afterwards
		if (!mapLoaded) {
			pendingResult = result;
			return;
		}
		
		// Overlays are cleared even when the result turns out empty, so old markers never remain.
		clearOverlays();
		
		if (result == null || result.getResult() == null || result.getResult().getItems() == null) {
			return;
		}
		
		if (result.getResult().getItems().isEmpty()) {
			return;
		}
		
		switch (result.getType()) {
			case SURROUNDING:
				centerLocation = result.getCenter();
				showBranches((List<BranchEntry>) result.getResult().getItems());
				break;
			case KEYWORD:
				final List<BranchEntry> branches = (List<BranchEntry>) result.getResult().getItems();
				centerLocation = branches.iterator().next().getLocation();
				showBranches(branches);
				break;
			case POI_SURROUNDING:
				centerLocation = result.getCenter();
				List<GeoLocation> geoLocationList = new ArrayList<GeoLocation>();
				geoLocationList.add(result.getCenter());
				// For POI_SURROUNDING, the center POI is drawn without click handling, then the
				// branches around it.
				showPoiList(geoLocationList, false);					
				showBranches((List<BranchEntry>) result.getResult().getItems()); 
				
				break;
			case POI_KEYWORD:
				final List<GeoLocation> pois = (List<GeoLocation>) result.getResult().getItems();
				centerLocation = pois.iterator().next();
				showPois(pois);
				break;
			default:
				break;
		}
		
		refresh();
		Logger.debug("ResultMapView", "Zoom level " + getZoomLevel());
		// This relies on centerLocation having been set by the case that ran. An unmatched type
		// leaves it from clearOverlays as null.
		getController().animateTo(centerLocation.getGeoPoint());
	}
	
}
