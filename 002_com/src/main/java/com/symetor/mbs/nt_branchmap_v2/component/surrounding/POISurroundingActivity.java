/*
 * Screen that queries bank outlets around a point of interest and shows them either as a list or
 * on a map. restoreState binds the views, restores the cached zoom and center, fills searchParams
 * with the POI_SURROUNDING type, the OUTLETS kind, a 5000 radius and the MapController location,
 * then calls doQuery. doQuery hands searchParams to BranchQueryExecutor with this activity as
 * listener. When onResult3 is called with the outcome, it moves the work onto the UI thread and
 * calls onResultsReady, which switches between list and map according to viewMode. The
 * MapController singleton carries the routeRunning and routeShown flags, the selected branch entry
 * and the item card registered as its top layout.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.mbs.nt_branchmap_v2.component.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.component.CacheManager;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.QueryActivity;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapSession;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

public class POISurroundingActivity extends QueryActivity{
    private RelativeLayout posSurroundingLayout = null;
    private ResultPullUpListView resultListView = null;
    private LinearLayout listContainer = null;
    private LinearLayout distanceContainer = null;
    private View hiddenView = null;
    private TextView titleView;
    private LinearLayout areaLayout = null;
	private TextView branchTypeView;
	private LinearLayout branchOutlineLayout = null;
	private LinearLayout bottomLayout = null;
	private LinearLayout itemCardLayout = null;
	private TextView itemNameView = null;
	private TextView itemAddressView = null;
	private TextView itemDistanceView = null;
	private LinearLayout tipLayout;
	
	/**
	 * One button per radius choice; switchMode checks the one matching the current radius before
	 * showing the list.
	 */
	private RadioButton radioDist500, radioDist1000, radioDist3000, radioDist5000;
	@Override
	protected int getLayoutId() {
		return ResourceUtil2.getLayoutId("nt_branchmap_v2_poi_surrounding");
	}
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        Logger.info("POISurroundingActivity", "initialize()...");
		Logger.info("POISurroundingActivity", "Locator initialized.");
		
		/* 调整地图上路线图标边框的位置*/
		int top = (int)getResources().getDimension(
				ResourceUtil2.getDimensionId("nt_branchmap_v2_overlay_margin_top"));
		// The margin comes from a dimension resource, truncated to whole pixels by the int cast,
		// and is stored in AppContext for the map overlays.
		AppContext.getInstance().setOverlayMargin(top);
        
		posSurroundingLayout = (RelativeLayout)findViewById(
				ResourceUtil2.getId("poi_surrounding_layout"));
		posSurroundingLayout.setVisibility(View.VISIBLE);
		
		initItemCard();
		
		areaLayout = (LinearLayout) findViewById(
				ResourceUtil2.getId("area"));
		areaLayout.setVisibility(View.GONE);
		
		
		branchTypeView = (TextView) findViewById(
				ResourceUtil2.getId("tvBranchType"));
		branchTypeView.setVisibility(View.GONE);
		
		hiddenView = findViewById(R.id.tvSelectCity);
		hiddenView.setVisibility(View.GONE);
		
		titleView = (TextView)findView(
				ResourceUtil2.getId("tvPOISurrounding"));
		titleView.setVisibility(View.VISIBLE);
		// MapController must already hold a location here; its name prefixes the title, and the
		// same location becomes the search center below.
		titleView.setText(MapController.getInstance().getLocation().getName()
				+ "—周边网点");
		
		listContainer = (LinearLayout) findView(
				ResourceUtil2.getId("list_container"));
		distanceContainer = (LinearLayout) findView(
				ResourceUtil2.getId("llytListDistanceContainer"));
		resultListView = (ResultPullUpListView) findView(
				ResourceUtil2.getId("result_list"));
		
		tipLayout = (LinearLayout) findView(
				ResourceUtil2.getId("interest_tishi"));
		
		bottomLayout = (LinearLayout)findViewById(R.id.llytBottomSearch);
		
        distanceText = (TextView) findViewById(R.id.tvDistanceText);
		radioDist500 = (RadioButton) findViewById(R.id.radioButtonDist500);
		radioDist1000 = (RadioButton) findViewById(R.id.radioButtonDist1000);
		radioDist3000 = (RadioButton) findViewById(R.id.radioButtonDist3000);
		radioDist5000 = (RadioButton) findViewById(R.id.radioButtonDist5000);
		
		initMapViews();
		
		MapController.getInstance().setSurroundingQuery(surroundingView);
		
		GeoPoint center;
		// A cached zoom is applied only when it is positive; 0 means none was saved, and the map
		// keeps its current zoom.
		if (CacheManager.getInstance().getZoomLevel() > 0) {
			
			Logger.info("POISurroundingActivity", "显示缓存中的缩放等级");
			
			mapView.getController().setZoom(CacheManager.getInstance().getZoomLevel());
		} else {
			Logger.info("POISurroundingActivity", "缓存中没有保存缩放等级");
		}
		
		if (CacheManager.getInstance().getCenter() != null) {
			center = CacheManager.getInstance().getCenter();
			Logger.info("POISurroundingActivity", "使用缓存中的中心点");
		} else {
			// With no cached center, a fixed point is used, converted from degrees to the integer
			// microdegrees GeoPoint takes, e.g. 39.915 × 1E6 = 39915000. Zoom is then forced to
			// 16, overriding any cached zoom applied above.
			center = new GeoPoint(
					(int)(39.915 * 1E6), 
					(int)(116.404 * 1E6));
			mapView.getController().setZoom(16.0F);
			Logger.info("POISurroundingActivity", "设置中心点为天安门");
		}
		mapView.getController().setCenter(center);
		
		searchParams.setType(MapEnums.QueryType.POI_SURROUNDING);
		searchParams.setBranchKind(MapEnums.BankCategory.OUTLETS);
		// 5000 matches the radio button and markers preselected in initMapViews.
		searchParams.setRadius(5000);
		GeoLocation location = MapController.getInstance().getLocation();
		searchParams.setCenter(location);
		
        //设置兴趣点
        PoiInfo poiInfo = new PoiInfo();
        // The stored POI is the search location shifted by fixed offsets, e.g. a latitude of
        // 39.900 becomes 39.906.
        poiInfo.setLatitude(location.getLatitude() + 0.006d);
        poiInfo.setLongitude(location.getLongitude() + 0.0065d);
		AppContext.getInstance().setPoiInfo(poiInfo);
		
		/* 设置标记，查询兴趣点周边网点后将展示路线*/
		MapController.getInstance().routeRunning = true;
		// routeRunning was set true just above, so this first doQuery marks routeShown instead of
		// clearing it.
		doQuery();
    }
    
	/**
	 * Preselects the 5000 radius on the radio group and label, then finds 5000 in DISTANCES and
	 * shows every marker up to that index, e.g. index 3 shows markers 0 through 3. The last match
	 * wins, and if 5000 is absent, distanceIndex keeps its earlier value.
	 */
	private void initMapViews() {
		radioDist5000.setChecked(true);
		distanceText.setText("5000米");
		for (int i = 0; i < DISTANCES.length; i++) {
			if (DISTANCES[i] == 5000) {
				distanceIndex = i;
			}
		}
		
		//显示距离标识Marker
		for (int i = 0; i <= distanceIndex; i++) {
			distanceMarkers.get(i).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Called from doQuery before a query runs and again after results arrive. In list mode it
	 * hides the tip and the map and fills the list from searchParams; in map mode it hides the
	 * list and passes searchParams to the map view. A NullPointerException from any of these
	 * updates is logged rather than propagated.
	 */
	@Override
	public void onResultsReady() {
		try {
			if(viewMode == MapEnums.ViewMode.LIST){
				tipLayout.setVisibility(View.GONE);
				distanceContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				resultListView.show(searchParams.getResult());
				
				mapContainer.setVisibility(View.GONE);
			}else{
				mapContainer.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.VISIBLE);
				tipLayout.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				mapView.applySearchResult(searchParams);

				distanceText.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		} catch (NullPointerException exception) {
			Logger.error("POISurroundingActivity", 
					String.format("Show result NPE[%s]", exception.getMessage()));
		}
		
	}

    @Override
    protected void onDestroy() {
        // routeShown is cleared so the shared MapController does not carry this screen's flag to
        // the next one. A failure while destroying the map is logged, and the reference is still
        // dropped before super.onDestroy.
        Logger.info("POISurroundingActivity", "onDestroy..");
        MapController.getInstance().routeShown = false;
        
        if (mapView != null) {
        	try {
        		mapView.destroy();
        	} catch (Throwable t) {
        		Logger.error("POISurroundingActivity", "Failed to destroy map view", t);
        	}
            mapView = null;
            
        }
        super.onDestroy();
        Logger.info("POISurroundingActivity", "afterDestroy.");
    }
    
    @Override
	public void onBackPressed() {
		finish();
		return;
	}

	@Override
	protected View getContentView() {
		return findView(ResourceUtil2.getId("poi_surrounding_layout"));
	}


	/**
	 * The item card is hidden on every call, even when the tapped mode is already active and the
	 * method returns early. Views other than mode_list and mode_map still reach onResultsReady.
	 */
	public void switchMode(View v) {
		  
			  MapController.getInstance().getTopLayout().setVisibility(View.GONE);
		  if (v.getId() == ResourceUtil2.getId("mode_list")) {  
			  if (viewMode == MapEnums.ViewMode.LIST) {
				  return;
			  }
				// After the first query, routeShown is true and the radio follows
				// MapController.maxPages; otherwise it follows the searchParams radius. Any value
				// other than 500, 1000, 3000 or 5000 leaves the radios unchanged.
				if(MapController.getInstance().routeShown){
					switch (MapController.getInstance().maxPages) {
					case 500:
						radioDist500.setChecked(true);
						break;

					case 1000:
						radioDist1000.setChecked(true);
						break;

					case 3000:
						radioDist3000.setChecked(true);
						break;

					case 5000:
						radioDist5000.setChecked(true);
						break;
					}
				}else{
					if (searchParams.getRadius() == 500) {
						radioDist500.setChecked(true);
					} else if (searchParams.getRadius() == 1000) {
						radioDist1000.setChecked(true);
					} else if (searchParams.getRadius() == 3000) {
						radioDist3000.setChecked(true);
					} else if (searchParams.getRadius() == 5000) {
						radioDist5000.setChecked(true);
					}
				}
			  viewMode = MapEnums.ViewMode.LIST;
					
		  } else if(v.getId() == ResourceUtil2.getId("mode_map")){
			  if (viewMode == MapEnums.ViewMode.MAP) {
				  return;
			  }
			  
			  // All markers are hidden while the loop finds the current radius in DISTANCES, then
			  // markers 0 through that index are shown, e.g. a radius at index 1 shows two
			  // markers.
			  distanceText.setText(searchParams.getRadius()+"米");	
			  for (int i = 0; i < DISTANCES.length; i++) {
				  if (DISTANCES[i] == searchParams.getRadius()) {
					  distanceIndex = i;
				  }
				  distanceMarkers.get(i).setVisibility(View.GONE);
			  }
			  
			  //显示距离标识Marker
			  for (int i = 0; i <= distanceIndex; i++) {
				  distanceMarkers.get(i).setVisibility(View.VISIBLE);
			  }
			  viewMode = MapEnums.ViewMode.MAP;
		  }
		  // Re-lays the screen for the new mode from the results already in searchParams; no new
		  // query is made.
		  onResultsReady();
	}
	
	@Override
	public boolean handleBack(String strClassName, int position, KeyEvent event) {
		finish();
		return true;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Hides both outline views and registers the card with MapController, which switchMode uses to
	 * hide it. The route button checks the network first and shows a toast instead of routing when
	 * it is unavailable. The appointment button opens the branch page for the entry selected in
	 * MapController, using the MapSession context.
	 */
	private void initItemCard() {
    	branchOutlineLayout = (LinearLayout) findViewById(
				ResourceUtil2.getId("llytBranchOutline"));
		branchOutlineLayout.setVisibility(View.GONE);
    	
		/* 列表项信息 */
		itemCardLayout = (LinearLayout)findViewById(R.id.llyBranchOutline);
        itemNameView = (TextView) findViewById(
        		ResourceUtil2.getId("list_item_name"));
        itemAddressView = (TextView) findViewById(
        		ResourceUtil2.getId("list_item_address"));
        itemDistanceView = (TextView) findViewById(
        		ResourceUtil2.getId("list_item_distance"));
        MapController.getInstance().setTopLayout(itemCardLayout);
        
        /* 隐藏 */
        itemCardLayout.setVisibility(View.GONE);
        
        /* 路线规划 */
        findViewById(R.id.btnBranchOutlineRoute).setOnClickListener(
        		new View.OnClickListener() {
        			
        		@Override public void onClick(View v) {
        			ToastUtil.dismissLoading();
        			if (!AppContext.isNetworkAvailable()) {
        				ToastUtil.showToast("您的网络环境不给力，请重试！");
        				return;
        			}
        			
        			MapController.getInstance().updateRoute(
        					MapController.getInstance().getBranchEntry());
        		}
        });
        
        /* 预约 */
        findViewById(R.id.btnBranchOutlineAppointment).setOnClickListener(
        		new View.OnClickListener() {
        			
        		@Override public void onClick(View v) {
        			BranchQueryExecutor.getInstance().openBranchPage(
        					MapController.getInstance().getBranchEntry(), 
        					MapSession.getInstance().getContext());
        		}
        });
    }

	/**
	 * Fills the card from MapController's selected branch, which must be non-null and have a
	 * location. The distance is truncated to whole meters, e.g. 1234.7 is shown as 1234 followed
	 * by the meter unit.
	 */
	@Override public void onDistanceReset() {
    	BranchEntry cursor = MapController.getInstance().getBranchEntry();
    	itemNameView.setText(cursor.getLabel());
    	itemAddressView.setText(cursor.getLocation().getAddress());
    	itemDistanceView.setText((int) DistanceUtil.calculateDistance(
    			cursor.getLocation().getGeoPoint()) + "米");
		itemCardLayout.setVisibility(View.VISIBLE);
    }

	/**
	 * onResultsReady runs first so the screen is laid out for the current mode before new results
	 * arrive. The card is then hidden because no branch is selected yet.
	 */
	@Override
	protected void doQuery() {
		
		ToastUtil.showLoading(this);
		onResultsReady(); 		//调整视图,先展示结果
		/* 没有网点被选择 */
		itemCardLayout.setVisibility(View.GONE);
		
		// routeRunning is true only for the query started by restoreState; it is consumed here and
		// turned into routeShown, and every later query clears routeShown.
		if(MapController.getInstance().routeRunning){
			Logger.info("POISurroundingActivity", "首次查兴趣点周边网点。。");
			MapController.getInstance().routeRunning = false;
			MapController.getInstance().routeShown = true;
		}else{
			Logger.info("POISurroundingActivity", "非首次查兴趣点周边。。");
			MapController.getInstance().routeShown = false;
		}
		
		// The type is set again before every query, and this activity is passed to the executor as
		// the listener.
		searchParams.setType(MapEnums.QueryType.POI_SURROUNDING);
		BranchQueryExecutor.getInstance()
				.queryBranches(searchParams, this);
		
	}


	@Override
	public void onResult3(final SearchQuery query, final FrameworkException exception) {
		this.surroundingView.post(new Runnable() {
			@Override public void run() {
				ToastUtil.hideLoading();
				if (exception != null) {//无对应记录
					if(MapEnums.QueryType.POI_KEYWORD.equals(query.getType())
							|| MapEnums.QueryType.KEYWORD.equals(query.getType())){
						Logger.error("POISurroundingActivity", "无符合查询条件的结果，请重新输入关键字。", exception);;
						ToastUtil.showMessage(POISurroundingActivity.this, "无符合查询条件的结果，请重新输入关键字。", null);
					}else{
						Logger.error("POISurroundingActivity", "无符合查询条件的结果，请更改查询条件后重新搜索。", exception);;
						ToastUtil.showMessage(POISurroundingActivity.this, "无符合查询条件的结果，请更改查询条件后重新搜索。", null);
					}
					return;
				}
				
				if (query.getResult() == null) {
					if(MapEnums.QueryType.POI_KEYWORD.equals(query.getType())
							|| MapEnums.QueryType.KEYWORD.equals(query.getType())){
						Logger.error("POISurroundingActivity", "无符合查询条件的结果，请重新输入关键字。");
						ToastUtil.showMessage(POISurroundingActivity.this, "无符合查询条件的结果，请重新输入关键字。", null);

					}else{
						Logger.error("POISurroundingActivity", "无符合查询条件的结果，请更改查询条件后重新搜索。");
						ToastUtil.showMessage(POISurroundingActivity.this, "无符合查询条件的结果，请更改查询条件后重新搜索。", null);

					}
					return;
				}
				onResultsReady();
				
			}
		});
	}
}
