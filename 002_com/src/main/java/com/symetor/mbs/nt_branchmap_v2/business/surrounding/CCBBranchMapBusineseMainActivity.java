package com.symetor.mbs.nt_branchmap_v2.business.surrounding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.business.BranchOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.BusineseQueryActivity;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.business.keyword.HistroyActivity;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.SearchMode;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.brinolin.main.R;

/**
 * Nearby-branch screen. It queries around the current location and opens keyword history when the
 * keyword field is tapped.
 */
public class CCBBranchMapBusineseMainActivity extends BusineseQueryActivity {
	
	@Override
	protected void initData(final Bundle bundle) {
		Logger.debug("MainActivity", "initialize()...");
		
		Logger.debug("MainActivity", "Locator initialized.");
		
		AppContext.getInstance().setOverlayMarginTop(
				(int) getResources().getDimension(ResourceUtil2.getDimenId("nt_branchmap_v2_overlay_margin_top")));
		
		TextView keyword = (TextView) findView(ResourceUtil2.getId("form_field_key_word"));
		
		keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CCBBranchMapBusineseMainActivity.this,
						HistroyActivity.class);
				
				startActivity(intent);
				
				// These raw resource ids are passed as the enter and exit animations.
				overridePendingTransition(R.anim.nt_left_in, R.anim.nt_no_anim);
			}
		});
		
		doQuery();

	}
	
	@Override
	protected int getContentLayoutId() {
		return ResourceUtil2.getLayoutId("nt_branchmap_v2_new_main_queue");
	}
	
	@Override
	protected void onResume() {
		// The search mode is set before super.onResume, so anything run during resume sees
		// SURROUNDING.
		NewBankBranchMapController.getInstance().setRegionPicker(SearchMode.SURROUNDING);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("MainActivity", "onDestroy..");
		if (mapView != null) {
			// A failure while destroying the map view is logged rather than thrown, so the
			// listener is still removed and super.onDestroy still runs.
			try {
				mapView.destroy();
			} catch (Throwable e) {
				Logger.error("MainActivity", "Failed to destroy map view", e);
			}
			mapView = null;
		}
		// Removing the listener stops a location arriving after destroy from running doQuery on a
		// dead activity.
		LocationManager2.getInstance(this).removeListener(queryListener);
		super.onDestroy();
		Logger.debug("MainActivity", "afterDestroy.");
	}
	
	/**
	 * Called once a location arrives and re-runs the query with it.
	 */
	private final LocationCallback queryListener = new LocationCallback() {
		
		@Override
		public void onLocationReceived(LocationInfo locationInfo) {
			doQuery();
		}
	};
	
	@Override
	protected void doQuery() {
		
		ToastUtil.showMessage("\u6b63\u5728\u901a\u8baf\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019...");
		LocationManager2 lm = LocationManager2.getInstance(this);
		LocationInfo info = lm.getLocationInfo();
		if (info != null) {
			City city = new City();
			city.setName(info.getCity());
			NewBankBranchMapController.getInstance().showCityName(city, locationTipText);
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.setLongitude(info.getLongitude());
			poiInfo.setLatitude(info.getLatitude());
			poiInfo.setAccuracy(info.getRadius());
			poiInfo.setDirection(info.getDirection());
			AppContext.getInstance().setCurrentPoi(poiInfo);
			// Query center: the located position shifted by a fixed offset
			GeoLocation currentPosGeo = new GeoLocation();
			// The longitude is reduced by 0.0065 and the latitude by 0.0060 before the query. The
			// current POI keeps the unshifted values.
			currentPosGeo.setLongitude(info.getLongitude() - 0.0065);
			currentPosGeo.setLatitude(info.getLatitude() - 0.0060);
			queryCondition.setCenter(currentPosGeo);
			
		} else {
			// No location yet: query again once it arrives
			lm.addListener(queryListener);
			lm.start();
		}
		
		// super.doQuery runs even without a location, so in that case the first query has no new
		// center.
		super.doQuery();
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}
	
	@Override
	protected android.view.View getRootView() {
		return super.findView(ResourceUtil2.getId("main_layout"));
	}
	
	@Override
	public void finish() {
		// The nearby-branch selection is cleared on finish so it is not kept for later screens.
		NewBankBranchMapController.getInstance().setNearbyBranch((BranchOverlayItem) null);
		super.finish();
	}
}
