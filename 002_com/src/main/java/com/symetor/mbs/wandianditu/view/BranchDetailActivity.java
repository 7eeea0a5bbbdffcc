/*
 * Template for detail screens. The final onCreate fixes the setup order: the subclass layout, then
 * the container and map lookups, then the buttons, and then the branch taken from the intent extra
 * "branch". Two containers swap places. previousView remembers a hidden detail view, so back
 * restores it instead of leaving the screen. A driving route search from MapStateHolder's current
 * location to the branch reports through routeListener into handleRouteResult, which shows the
 * route and swaps the containers.
 */
package com.symetor.mbs.wandianditu.view;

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
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.map.MapManager;

public abstract class BranchDetailActivity extends AbsctractMapActivity {

	/**
	 * Filled from the intent extra "branch" and may be null, in which case no details are shown.
	 */
	protected BaseEntity2 branch = null;
	/**
	 * Non-null only while the map container has replaced the detail container.
	 */
	private View previousView = null;
	private View detailContainer = null;
	private LinearLayout mapContainer = null;

	protected abstract void initLayout(Bundle savedInstanceState);

	protected abstract void showBranchDetail(BaseEntity2 branch);

	private void bindBranch() {
		// getExtras() must be non-null, and the extra must be a BaseEntity2, or onCreate throws.
		branch = (BaseEntity2) getIntent().getExtras().get("branch");
		Logger.info("BranchDetailActivity", "bind[" + branch + "]");
		if (branch != null) {
			showBranchDetail(branch);
		}
	}

	private void bindButtons() {
		Button back = findView(ResourceUtil2.getViewId("btn_back"));
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// With no hidden view to restore, back leaves the activity. Otherwise it swaps
					// back to the detail view and clears the marker, so the next back exits.
					if (previousView == null) {
						BranchDetailActivity.this.onBackPressed();
					} else {
						mapContainer.setVisibility(View.GONE);
						previousView.setVisibility(View.VISIBLE);
						previousView = null;
					}
				}
			});
		}
		Button navigate = findView(ResourceUtil2.getViewId("btn_navigation"));
		if (navigate != null) {
			// The navigation button starts hidden even though its click handler is wired.
			navigate.setVisibility(View.GONE);
			navigate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					navigateToBranch();
				}
			});
		}
		ImageView call = findView(ResourceUtil2.getViewId("btn_call"));
		if (call != null) {
			call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					TextView phone = findView(ResourceUtil2.getViewId("branch_phone"));
					// Reads the number shown on screen at click time. Whitespace-only text counts
					// as empty and shows a toast instead.
					String phoneNo = phone.getText().toString();
					if (phoneNo != null && phoneNo.trim().length() > 0) {
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
						CcbApplication.jsonResults().parentGroup.startActivity(intent);
					} else {
						ToastUtil.showToast("电话号码有误，请手动查询电话拨打！");
					}
				}
			});
		}
		ImageView locate = (ImageView) findView(ResourceUtil2.getViewId("btn_locate"));
		if (locate != null) {
			locate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					BranchDetailActivity.this.openBranchMap();
				}
			});
		}
	}

	/**
	 * Held in a field so every search started by navigateToBranch reports to the same instance.
	 */
	private final RouteSearchListener routeListener = new RouteSearchListener() {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			BranchDetailActivity.this.handleRouteResult(result, error);
		}
	};

	private void handleRouteResult(MKDrivingRouteResult result, int error) {
		// The loading indicator from navigateToBranch is dismissed on success and on failure
		// alike.
		ToastUtil.dismissLoading();
		if (error == 0 && result != null) {
			mapView.show(result);
			// Setting previousView lets the back button undo this swap.
			previousView = detailContainer;
			detailContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showToast("未能找到相关线路，请重试！");
		}
	}

	private void openBranchMap() {
		Intent intent = new Intent(this, BranchMapActivity.class);
		// BranchMapActivity reads this entity back under the same "branch" key.
		intent.putExtra("branch", branch);
		CcbApplication.jsonResults().parentGroup.startActivity(intent);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout must set the content view here, or the findView lookups below return null.
		initLayout(savedInstanceState);
		detailContainer = findView(ResourceUtil2.getViewId("detail_container"));
		mapContainer = (LinearLayout) findView(ResourceUtil2.getViewId("map_container"));
		mapView = (ResultMapView) findView(ResourceUtil2.getViewId("result_map"));
		bindButtons();
		bindBranch();
		// The base getContentView returns null, which recycleView skips. ATMDetailActivity returns
		// a real view.
		recycleView(getContentView());
	}

	private void navigateToBranch() {
		Logger.info("BranchDetailActivity", "navigateTo[" + branch.getLabel() + "]");
		ToastUtil.showLoading("正在查找路线，请稍候...");
		// 起点为当前位置，终点为网点位置
		Branch currentBranch = MapStateHolder.getInstance().getCurrentLocation();
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = currentBranch.getGeoPoint();
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = branch.getLocation().getGeoPoint();

		// A new search object is created on each call. The search starts only if init succeeds,
		// and it passes null city names with points only.
		MKSearch mMKSearch = new MKSearch();
		boolean inited = mMKSearch.init(MapManager.getInstance(), routeListener);
		Logger.info("BranchDetailActivity", "线路查找初始化[" + inited + "]");
		if (inited) {
			mMKSearch.drivingSearch(null, startNode, null, endNode);
		}
	}

	@Override
	protected View getContentView() {
		return null;
	}
}
