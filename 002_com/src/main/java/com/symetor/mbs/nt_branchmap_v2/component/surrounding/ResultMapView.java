/*
 * Draws search results on a map view: branches, points of interest, or a driving route, each as
 * overlays plus an optional pop-up bubble. Results that arrive before the map reports it has
 * loaded are held in pendingResult and applied from the load callback. After that,
 * applySearchResult clears the map, sets centerPoi and the sortByDistance and poiMode flags by
 * query type, and then calls showBranches or showPoiList, which read those flags. clearOverlays
 * must run before centerPoi is assigned, because it resets centerPoi to null. The selected branch
 * or point is also written to the shared MapController, and the bubble's click handler reads it
 * back from there.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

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
import com.symetor.mbs.nt_branchmap_v2.component.BranchItem;
import com.symetor.mbs.nt_branchmap_v2.component.BranchOverlay;
import com.symetor.mbs.nt_branchmap_v2.component.BranchOverlay2;
import com.symetor.mbs.nt_branchmap_v2.component.BranchOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.MarkerType;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.util.BranchMapUtil;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.map.MapManager;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 地图界面
 */
public class ResultMapView extends MapView {

	private static final String TAG = "ResultMapView";

	/**
	 * 地图中心
	 */
	private GeoLocation centerPoi = null;

	/**
	 * 信息Panel的集合
	 */
	private final Set<View> infoViews = new HashSet<View>();

	/**
	 * 排序标记，搜索附近网点时，需要根据距离，设置缺省显示的网点
	 */
	private boolean sortByDistance;

	/**
	 * 兴趣点标记，标记是否为兴趣点状态
	 */
	private boolean poiMode;

	/**
	 * 在地图载入之前出现的查询结果。
	 * 在地图未加载完成时得到的查询结果，都缓存在本地。
	 * 当地图加载完成时，若pendingResult存在数据，则应用该结果。
	 */
	private SearchQuery pendingResult = null;

	/**
	 * 地图加载完成标记
	 * 
	 * 必须在地图加载完成以后，才能应用查询结果
	 */
	private boolean mapLoaded = false;

	/**
	 * 构造器
	 * 
	 * @param context 上下文环境
	 */
	public ResultMapView(Context context) {
		// Each constructor registers the map load listener, so pending results get applied
		// whichever constructor the layout uses.
		super(context);
		registerMapListener();
	}

	/**
	 * 重载构造器
	 * 
	 * @param context 上下文环境
	 * @param attrs 属性值
	 */
	public ResultMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerMapListener();
	}

	/**
	 * 重载构造器
	 * 
	 * @param context 上下文环境
	 * @param attrs 属性值
	 * @param defStyle 默认样式
	 */
	public ResultMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerMapListener();
	}

	/**
	 * 添加地址显示标记的图像并展示
	 * 
	 * @param branch 网点信息
	 */
	private void showBranch(BranchEntry branch) {
		if (branch != null) {
			// Centres on the single branch and sets a fixed zoom of 16 instead of fitting a span.
			GeoPoint geoPoint = branch.getLocation().getGeoPoint();
			getController().setCenter(geoPoint);

			BranchOverlay overlay = new BranchOverlay(MarkerType.BRANCH.getIcon(), this, false);
			overlay.addItem(new BranchItem(branch));
			getOverlays().add(overlay);
			refresh();
			getController().setZoom(16);
		}
	}

	/**
	 * 清空所有地图覆盖物
	 */
	private void clearOverlays() {
		// Removes every overlay and bubble, resets centerPoi, then adds back the current-location
		// marker, so each new result starts from a map showing only the user's position.
		getOverlays().clear();
		centerPoi = null;
		for (View infoView : infoViews) {
			removeView(infoView);
		}
		infoViews.clear();

		addCurrentLocation();

		refresh();
	}

	/**
	 * 根据Object对象的类型做相应的展现
	 * 
	 * @param result 地图可展示的结果
	 */
	public void show(Object result) {

		// Every call starts from a cleared map; a null result or an object of an unlisted type
		// leaves only the current-location marker.
		clearOverlays();

		if (result == null) {
			refresh();
		} else if (result instanceof BranchEntry) {
			showBranch((BranchEntry) result);
		} else if (result instanceof MKDrivingRouteResult) {
			showRoute((MKDrivingRouteResult) result);
		} else if (result instanceof List<?>) {
			showList((List<?>) result);
		} else if (result instanceof SearchResult) {
			showPagedResult((SearchResult) result);
		}
	}

	/**
	 * 显示网点等POI信息列表
	 * 
	 * @param result 网点列表
	 */
	public void showBranches(List<BranchEntry> result) {

		// 设置全览
		BranchOverlay overlay = new BranchOverlay(MarkerType.BRANCH.getIcon(), this);
		// distances is filled in the same loop as the overlay, so index i in it refers to overlay
		// item i. It stays empty unless sortByDistance is set.
		List<Double> distances = new ArrayList<Double>();
		for (BranchEntry info : result) {
			// Only fills centerPoi when no center was set, so a center set by the caller is kept.
			if (centerPoi == null) {
				centerPoi = info.getLocation();
			}
			overlay.addItem(new BranchItem(info));
			if (sortByDistance) {
				distances.add(DistanceUtil.getDistance(info.getLocation().getGeoPoint(),
						AppContext.getInstance().getLocationProvider().getCurrentPoint()));
			}
		}
		getOverlays().add(overlay);

		// 设置中心点为用户当前位置
		getController().setCenter(AppContext.getInstance().getLocationProvider().getCurrentPoint());

		// With one branch the span is twice its offset from centerPoi.
		if (result.size() == 1) {
			// Example: a branch at latitude E6 31230000 with centerPoi at 31220000 gives 10000 × 2
			// = 20000. When centerPoi is the branch itself, as after a KEYWORD query, both spans
			// are 0.
			BranchEntry singleBranch = result.get(0);
			GeoPoint branchPoi = singleBranch.getLocation().getGeoPoint();

			// 计算中心点和标记点经纬度差值，乘以2作为地图范围
			int latSpanE6 = Math.abs(branchPoi.getLatitudeE6() - centerPoi.getGeoPoint().getLatitudeE6()) * 2;
			int lonSpanE6 = Math.abs(branchPoi.getLongitudeE6() - centerPoi.getGeoPoint().getLongitudeE6()) * 2;

			getController().zoomToSpan(latSpanE6, lonSpanE6);
		} else {
			// 正常情况，按覆盖物范围缩放
			getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
		}

		// Without sortByDistance the first item is selected; with it, the item nearest the user is
		// selected, found by indexOfMin over distances. Clearing the flag makes later redraws
		// select item 0.
		int defSelectItemIndex = 0;
		if (sortByDistance) {
			defSelectItemIndex = BranchMapUtil.indexOfMin(distances);
			// 距离标记仅在第一次查询时计算
			sortByDistance = false;
		}
		Logger.debug(TAG, "网点默认选中第" + defSelectItemIndex + "项");

		// This relies on result being non-empty; both callers in this class check for an empty
		// list before getting here.
		final BranchItem selected = overlay.getItem(defSelectItemIndex);
		selected.setMarker(MarkerType.BRANCH_SELECTED.getIcon());
		overlay.updateItem(selected);
		overlay.setSelectedItem(selected);

		final BranchEntry branch = selected.getBranchInfo();
		// The selected branch goes to MapController, and the bubble's click handler reads it from
		// there when tapped rather than capturing branch.
		MapController.getInstance().setBranchEntry(branch);
		LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext()
				.getSystemService("layout_inflater");
		int layoutResId = ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay");
		LinearLayout bubbleLayout = (LinearLayout) inflater.inflate(layoutResId, null, false);

		// 点击气泡时打开所选网点
		bubbleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BranchQueryExecutor.getInstance().openBranchPage(MapController.getInstance().getBranchEntry(),
						AppContext.getInstance().getActivity());
			}
		});
		TextView STextName = (TextView) bubbleLayout.findViewById(ResourceUtil2.getId("location_name"));
		STextName.setText(branch.getLabel());

		TextView STextAddress = (TextView) bubbleLayout.findViewById(ResourceUtil2.getId("location_address"));
		STextAddress.setText(branch.getLocation().getAddress());

		// The bubble is anchored to the branch's geo point, shifted by the app's popup Y offset
		// and hung from its bottom-centre point.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, branch.getLocation().getGeoPoint(), 0,
				AppContext.getInstance().getPopupOffsetY(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		bubbleLayout.setVisibility(View.VISIBLE);
		addInfoView(bubbleLayout, params);
		refresh();
		MapController controller = MapController.getInstance();
		// When the controller's routeShown flag is set, message 3073 is posted to the
		// surrounding-query handler after drawing.
		if(controller.routeShown){
			controller.getSurroundingQuery().sendEmptyMessage(3073);
		}
	}

	/**
	 * 添加当前位置的点和方向
	 */
	private void addCurrentLocation() {
		PoiInfo currentLocation = AppContext.getInstance().getCurrentLocation();
		// Without a known current location, no position marker is drawn.
		if (currentLocation != null) {
			MyLocationOverlay locationOverlay = new MyLocationOverlay(this);
			locationOverlay.setMarker(MarkerType.CURRENT_LOCATION.getIcon());
			LocationData locData = new LocationData();
			locData.latitude = currentLocation.getLatitude();
			locData.longitude = currentLocation.getLongitude();
			locData.accuracy = currentLocation.getAccuracy();
			locData.direction = currentLocation.getDirection();
			locationOverlay.setData(locData);
			getOverlays().add(locationOverlay);
		}
	}

	/**
	 * 展现列表，按首个元素的类型区分网点列表和兴趣点列表
	 * 
	 * @param arrayList 可显示的列表
	 */
	private void showList(List<?> arrayList) {
		// The list kind is judged from its first element only: a BranchEntry first means a branch
		// list, and anything else means a point list. An empty list draws nothing.
		if (!arrayList.isEmpty()) {
			Iterator<?> iterator = arrayList.iterator();
			Object next = iterator.next();
			if (next instanceof BranchEntry) {
				@SuppressWarnings("unchecked")
				List<BranchEntry> result = (List<BranchEntry>) arrayList;
				showBranches(result);
			} else {
				@SuppressWarnings("unchecked")
				List<GeoLocation> locations = (List<GeoLocation>) arrayList;
				showPois(locations);
			}
		}
	}

	/**
	 * 显示分页查询的结果
	 * 
	 * @param result 分页查询结果
	 */
	private void showPagedResult(SearchResult result) {
		SearchQuery query = result.getQuery();
		// When there is neither a query centre nor a current location, centerPoi stays null from
		// clearOverlays, and the drawing methods take the first item as the centre.
		if ((query != null) && (query.getCenter() != null)) {
			// centerPoi is set before showList and kept by both the branch and the POI path.
			centerPoi = query.getCenter();
		} else {
			// 没有查询中心时，以用户当前位置为中心
			PoiInfo currentLocation = AppContext.getInstance().getCurrentLocation();
			if (currentLocation != null) {
				centerPoi = new GeoLocation();
				centerPoi.setLatitude(currentLocation.getLatitude());
				centerPoi.setLongitude(currentLocation.getLongitude());
			}
		}

		// 显示结果列表
		showList(result.getItems());
	}

	/**
	 * 显示兴趣点列表
	 * 
	 * @param result 所有兴趣点
	 */
	public void showPois(List<GeoLocation> result) {
		showPoiList(result, true);
	}

	private void showPoiList(List<GeoLocation> result, boolean isListClickable) {
		// isListClickable is handed to the overlay; applySearchResult passes false when drawing
		// the query centre alone.
		BranchOverlay2 overlay = new BranchOverlay2(MarkerType.POI.getIcon(), this, isListClickable);
		List<Double> distances = new ArrayList<Double>();
		for (GeoLocation info : result) {
			if (centerPoi == null) {
				centerPoi = info;
			}
			overlay.addItem(new BranchOverlayItem(info));
			if (sortByDistance) {
				distances.add(DistanceUtil.getDistanceToCurrent(info.getGeoPoint()));
			}
		}
		getOverlays().add(overlay);
		// Unlike showBranches, which centres on the user's position, points are centred on
		// centerPoi.
		getController().setCenter(centerPoi.getGeoPoint());
		if (result.size() == 1) {
			GeoLocation singleBranch = result.get(0);
			GeoPoint branchPoi = singleBranch.getGeoPoint();
			// 计算中心点和标记点经纬度差值，乘以2作为地图范围
			int latSpanE6 = Math.abs(branchPoi.getLatitudeE6() - centerPoi.getGeoPoint().getLatitudeE6()) * 2;
			int lonSpanE6 = Math.abs(branchPoi.getLongitudeE6() - centerPoi.getGeoPoint().getLongitudeE6()) * 2;

			getController().zoomToSpan(latSpanE6, lonSpanE6);
		} else {
			// 正常情况，按覆盖物范围缩放
			getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
		}

		// Outside poiMode only the markers are drawn, with no selection or bubble; POI_SURROUNDING
		// relies on this to show just the query centre.
		if (poiMode) {
			// 兴趣点模式下，选中默认兴趣点并显示气泡
			int defIdx = 0;
			if (sortByDistance) {
				defIdx = BranchMapUtil.indexOfMin(distances);
				// 标记仅应在第一次查询时进行计算
				sortByDistance = false;
			}
			Logger.debug(TAG, "兴趣点默认选中第" + defIdx + "项");

			BranchOverlayItem selected = overlay.getItem(defIdx);
			selected.setMarker(MarkerType.POI_SELECTED.getIcon());
			overlay.updateItem(selected);
			overlay.setSelectedItem(selected);

			final GeoLocation poi = selected.getBranch();

			// The selected point is stored as the controller's location, the same value a tapped
			// list row sets.
			MapController.getInstance().setLocation(poi);
			LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext()
					.getSystemService("layout_inflater");
			int layoutResId = ResourceUtil2.getLayoutId("nt_wangdianditu_branch_overlay");
			LinearLayout bubbleLayout = (LinearLayout) inflater.inflate(layoutResId, null, false);
			TextView STextName = (TextView) bubbleLayout.findViewById(ResourceUtil2.getId("location_name"));
			STextName.setText(poi.getName());
			TextView STextAddress = (TextView) bubbleLayout.findViewById(ResourceUtil2.getId("location_address"));
			STextAddress.setText(poi.getAddress());

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, poi.getGeoPoint(), 0, AppContext.getInstance().getPopupOffsetY(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			bubbleLayout.setVisibility(View.VISIBLE);
			addInfoView(bubbleLayout, params);
			refresh();
			getController().animateTo(poi.getGeoPoint());
		}

	}

	/**
	 * 展现路径规划的结果
	 * 
	 * @param result 路径规划的结果
	 */
	private void showRoute(MKDrivingRouteResult result) {
		// getContext must be an Activity for this cast. Only the first route of the first plan is
		// drawn, and the view then moves to the route's start.
		RouteOverlay overlay = new RouteOverlay((Activity) getContext(), this);
		Logger.debug(TAG, "processRouteQueryResult->RouteOverlay created.");
		overlay.setData(result.getPlan(0).getRoute(0));
		Logger.debug(TAG, "processRouteQueryResult->setData.");
		getOverlays().add(overlay);
		refresh();
		Logger.debug(TAG, "processRouteQueryResult->refresh.");
		getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
		Logger.debug(TAG, "processRouteQueryResult->zoomToSpan.");
		getController().animateTo(result.getStart().pt);
		Logger.debug(TAG, "processRouteQueryResult->Map is ready.");
	}

	/**
	 * 显示某个View
	 * 
	 * @param view 指定的View，仅此一个被显示，其他的View将被隐藏
	 */
	public void highlightView(View view) {
		// Only views recorded in infoViews are hidden; the given view is shown even if it was
		// never added.
		for (View testView : infoViews) {
			testView.setVisibility(View.GONE);
		}

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加显示元素，并隐藏已有的信息View
	 * 
	 * @param view 需显示的View
	 * @param params 它在地图上的位置
	 */
	public void addInfoView(View view, ViewGroup.LayoutParams params) {
		// New bubbles hide older ones, but the older ones stay attached and tracked until
		// clearOverlays removes them.
		for (View testView : infoViews) {
			testView.setVisibility(View.GONE);
		}

		addView(view, params);
		infoViews.add(view);
	}

	/**
	 * 注册地图事件
	 */
	private void registerMapListener() {
		MKMapViewListener mapViewListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onMapLoadFinish() {
				Logger.debug(TAG, "onMapLoadFinish()...");

				// mapLoaded is set before the pending result is applied, because otherwise
				// applySearchResult would store it again instead of drawing it.
				mapLoaded = true;

				if (pendingResult != null) {
					applySearchResult(pendingResult);
					pendingResult = null;
				}
			}

			@Override
			public void onMapAnimationFinish() {
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmap) {
			}

			@Override
			public void onClickMapPoi(MapPoi poi) {
			}
		};

		MapManager mapManager = MapManager.getInstance();
		regMapViewListener(mapManager, mapViewListener);
	}

	/**
	 * 应用查询返回的结果。
	 * 
	 * @param result 地图可展示的结果
	 */
	public void applySearchResult(SearchQuery result) {

		// Before the map has loaded, only the latest result is kept; a second early call
		// overwrites the first.
		if (!mapLoaded) {
			// 地图未加载完成，缓存查询结果

			pendingResult = result;
		} else {
			// 地图加载完成，处理查询结果

			clearOverlays();

			// An empty or missing result still clears the map, leaving only the current-location
			// marker.
			if (result == null || result.getResult() == null || result.getResult().getItems() == null
					|| result.getResult().getItems().isEmpty()) {
				// 查询结果为空，不做任何处理
			} else {
				// The casts assume each query type carries the matching item class: branches for
				// SURROUNDING, KEYWORD and POI_SURROUNDING, and locations for POI_KEYWORD.
				// centerPoi and the flags are set here, after clearOverlays, because the drawing
				// methods read them.
				switch (result.getType()) {
				case SURROUNDING:
					List<BranchEntry> branches = (List<BranchEntry>) result.getResult().getItems();
					centerPoi = result.getCenter();
					sortByDistance = true;
					showBranches(branches);
					break;
				case KEYWORD:
					List<BranchEntry> branches1 = (List<BranchEntry>) result.getResult().getItems();
					// Keyword results start centered on the first branch; showBranches keeps
					// that centerPoi.
					centerPoi = branches1.iterator().next().getLocation();
					showBranches(branches1);
					break;
				case POI_SURROUNDING:
					// The query centre is drawn first as a lone non-clickable point with poiMode
					// off, then the branches are drawn on the same map. centerPoi is still the
					// query centre when showBranches runs, since showPoiList only fills it when it
					// is null.
					centerPoi = result.getCenter();
					List<GeoLocation> centerPois = new ArrayList<GeoLocation>();
					centerPois.add(result.getCenter());
					poiMode = false;
					showPoiList(centerPois, false);

					List<BranchEntry> branches2 = (List<BranchEntry>) result.getResult().getItems();
					sortByDistance = true;
					showBranches(branches2);
					break;
				case POI_KEYWORD:
					// Turning poiMode on makes showPois select a point and show its bubble;
					// sortByDistance makes that point the nearest one.
					poiMode = true;
					List<GeoLocation> sameNameLocations = (List<GeoLocation>) result.getResult().getItems();
					centerPoi = sameNameLocations.iterator().next();
					sortByDistance = true;
					showPois(sameNameLocations);
					break;
				}
			}
		}
	}
}
