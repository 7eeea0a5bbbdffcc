/*
 * Base detail page for a branch entry. onCreate lets the subclass inflate its layout in initViews,
 * finds the detail container, map container and result map, wires the buttons, then reads the
 * "branch" extra and passes it to bindData. The locate button and a successful driving-route
 * search both hide the detail container, show the map container and store the hidden view in
 * lastVisibleView. The back button restores that view, or finishes the activity when nothing is
 * stored. A route search runs from the app's current point to the branch location and reports back
 * through routeListener.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.symetor.base.CcbApplication;
import com.symetor.mbs.nt_branchmap_v2.business.AbsctractMapBusineseActivity;
import com.symetor.mbs.nt_branchmap_v2.business.surrounding.ResultMapView;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.map.MapManager;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

/**
 * 网点详细信息页
 * 
 */
public abstract class BranchDetailActivity extends AbsctractMapBusineseActivity {
	protected BranchEntry branch = null;
	/**
	 * Non-null only while the map replaces the detail view; the back button checks it to choose
	 * between restoring that view and finishing.
	 */
	private View lastVisibleView = null;
	
	private View detailContainer  = null;
	private LinearLayout mapContainer = null;
	
	/** 读取传入的网点并绑定数据 */
	private void bindBackButton() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras. A missing "branch" key leaves branch null, so bindData is
		// skipped.
		this.branch = (BranchEntry)bundle.get("branch");
		Logger.log("BranchDetailActivity", "bind["+this.branch+"]");
		if (this.branch != null) {
			bindData(this.branch);
		}
		
	}
	
	/** 绑定按钮事件 */
	private void bindBackButtons() {
		Button buttonBack = (Button) findView(ResourceUtil2.getId("btn_back"));
		if (buttonBack != null) {
			buttonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastVisibleView == null) {
						finish();
					} else {
						mapContainer.setVisibility(View.GONE);
						lastVisibleView.setVisibility(View.VISIBLE);
						lastVisibleView = null;
					}
				}
			});
		}
		
		final Button buttonNavigation = (Button) findView(ResourceUtil2.getId("btn_navigation"));
		if (buttonNavigation != null) {
			// Hidden here, so navigateTo runs only after something makes this button visible
			// again.
			buttonNavigation.setVisibility(View.GONE);
			buttonNavigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigateTo();
				}
			});
		}

		ImageView buttonCall = (ImageView) findView(ResourceUtil2.getId("btn_call"));
		if (buttonCall != null) {
			buttonCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the number from the branch_phone view, which subclasses fill in
					// bindData. A blank number shows a toast instead. ACTION_DIAL opens the dialer
					// with the number filled in; it does not place the call.
					String phone = ((TextView)findView(ResourceUtil2.getId("branch_phone"))).getText().toString();
					if(phone != null && phone.trim().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						CcbApplication.getInstance().context.startActivity(intent);
					}
					else {
						ToastUtil.show("电话号码有误，请手动查询电话拨打！");
					}
				}
			});
		}
		
		ImageView buttonLocate = (ImageView) findView(ResourceUtil2.getId("btn_locate"));
		if (buttonLocate != null) {
			buttonLocate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindBackHomeButton();
				}
			});
		}
	}
	
	/** 绑定数据 */
	protected abstract void bindData(BranchEntry entry);
	
	/**
	 * Kept in a field so every MKSearch that navigateTo creates uses the same listener, which
	 * forwards driving results to onRouteResult.
	 */
	private final RouteSearchListener routeListener = new RouteSearchListener() {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int arg1) {
			BranchDetailActivity.this.onRouteResult(result, arg1);
		}

	};

	private void onRouteResult(MKDrivingRouteResult result, int arg1) {
		// The loading toast shown by navigateTo is dismissed on both the success and the failure
		// path.
		ToastUtil.dismissLoading();
		// The code treats arg1 of 0 with a non-null result as success. Any other code, or a null
		// result, only shows a toast and leaves the detail view in place.
		if (arg1 == 0 && result != null) {
			mapView.show(result);
			// lastVisibleView is set before the views swap so that the back button can undo the
			// swap.
			lastVisibleView = detailContainer;
			detailContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.show("未能找到相关线路，请重试！");
		}
	}
	
	/** 在地图上显示当前网点 */
	private void bindBackHomeButton() {
		mapView.show(this.branch);
		lastVisibleView = detailContainer;
		detailContainer.setVisibility(View.GONE);
		mapContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first so that setContentView has happened before the container, map
		// and button lookups below.
		initViews(savedInstanceState);
		detailContainer = findView(ResourceUtil2.getId("detail_container"));
		mapContainer = (LinearLayout) findView(ResourceUtil2.getId("map_container"));
		mapView = (ResultMapView) findView(ResourceUtil2.getId("new_result_map"));
		bindBackButtons();
		// Data is bound last, because bindData writes into the views that the subclass found in
		// initViews.
		bindBackButton();
		// getRootView returns null in this class; subclasses override it with their own layout
		// root.
		closeKeyboard(getRootView());
	}
	
	/** 导航 */
	private void navigateTo() {
		// branch must be non-null here, since it is dereferenced before the search starts.
		Logger.log("BranchDetailActivity", "navigateTo["+this.branch.getLabel()+"]");
		ToastUtil.showLoading("正在查找路线，请稍候...");
		
		PoiInfo currentPoi = AppContext.getInstance().getCurrentPoi();
		MKPlanNode start = new MKPlanNode();
		start.pt = currentPoi.getGeoPoint();

		MKPlanNode end = new MKPlanNode();
		end.pt = this.branch.getLocation().getPoint();
		
		MKSearch mkSearch = new MKSearch();
		// init ties the search to the shared map manager and routeListener; the search runs only
		// when init reports true.
		boolean b = mkSearch.init(MapManager.getInstance(), routeListener);
		Logger.log("BranchDetailActivity", "线路查找初始化["+b+"]");
		if (b) {
			mkSearch.drivingSearch(null, start, null, end);
		}
	}

	/** 初始化 */
	protected abstract void initViews(Bundle savedInstanceState);

	@Override
	protected View getRootView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
