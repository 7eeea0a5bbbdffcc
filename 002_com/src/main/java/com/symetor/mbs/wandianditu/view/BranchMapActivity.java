/*
 * Opens straight on the map. It hides the detail container, shows the map container and plots the
 * branch taken from the intent extra "branch". Its button wiring, back handling and driving-route
 * search work as in BranchDetailActivity, except that locate re-plots the branch here. It uses the
 * ATM detail layout through the R constant rather than a subclass hook.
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
import com.brinolin.main.R;

public class BranchMapActivity extends AbsctractMapActivity {

	protected BaseEntity2 branch = null;
	/**
	 * Non-null only after a route or locate swap has hidden the detail container.
	 */
	private View previousView = null;
	private View detailContainer = null;
	private LinearLayout mapContainer = null;

	private void bindBranch() {
		// getExtras() must be non-null, and the extra must be a BaseEntity2.
		branch = (BaseEntity2) getIntent().getExtras().get("branch");
		Logger.info("BranchMapActivity", "bind[" + branch + "]");
		if (branch != null) {
			// mapView must already be set, which onCreate ensures by looking it up before calling
			// bindBranch.
			mapView.show(branch);
		}
	}

	private void bindButtons() {
		Button back = findView(ResourceUtil2.getViewId("btn_back"));
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// onCreate hides the detail view without setting previousView, so back from
					// the initial map leaves the activity.
					if (previousView == null) {
						BranchMapActivity.this.onBackPressed();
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
					// Whitespace-only text counts as empty and shows a toast instead of opening
					// the dialer.
					String phoneNo = phone.getText().toString();
					if (phoneNo != null && phoneNo.trim().length() > 0) {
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
					BranchMapActivity.this.showBranchOnMap();
				}
			});
		}
	}

	@Override
	protected View getContentView() {
		// Returning null makes the recycleView call in onCreate a no-op.
		return null;
	}

	/**
	 * Held in a field so every search reports to the same instance.
	 */
	private final RouteSearchListener routeListener = new RouteSearchListener() {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			BranchMapActivity.this.handleRouteResult(result, error);
		}
	};

	private void handleRouteResult(MKDrivingRouteResult result, int error) {
		// The loading indicator is dismissed on success and on failure alike.
		ToastUtil.dismissLoading();
		if (error == 0 && result != null) {
			mapView.show(result);
			// After a route is shown, back hides the map and reveals the detail container.
			previousView = detailContainer;
			detailContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showToast("未能找到相关线路，请重试！");
		}
	}

	private void showBranchOnMap() {
		// Re-plots the branch and records the detail container, so a following back reveals it.
		mapView.show(branch);
		previousView = detailContainer;
		detailContainer.setVisibility(View.GONE);
		mapContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by its generated constant, unlike the name-based lookups used
		// elsewhere.
		setContentView(R.layout.nt_wangdianditu_atm_detail);
		detailContainer = findView(ResourceUtil2.getViewId("detail_container"));
		// The detail container is hidden and the map container shown before any branch is bound.
		detailContainer.setVisibility(View.GONE);
		mapContainer = (LinearLayout) findView(ResourceUtil2.getViewId("map_container"));
		mapContainer.setVisibility(View.VISIBLE);
		mapView = (ResultMapView) findView(ResourceUtil2.getViewId("result_map"));
		bindButtons();
		bindBranch();
		recycleView(getContentView());
	}

	private void navigateToBranch() {
		Logger.info("BranchMapActivity", "navigateTo[" + branch.getLabel() + "]");
		ToastUtil.showLoading("正在查找路线，请稍候...");
		// 起点为当前位置，终点为网点位置
		Branch currentBranch = MapStateHolder.getInstance().getCurrentLocation();
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = currentBranch.getGeoPoint();
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = branch.getLocation().getGeoPoint();

		// The search starts only if init with the shared MapManager succeeds.
		MKSearch mMKSearch = new MKSearch();
		boolean inited = mMKSearch.init(MapManager.getInstance(), routeListener);
		Logger.info("BranchMapActivity", "线路查找初始化[" + inited + "]");
		if (inited) {
			mMKSearch.drivingSearch(null, startNode, null, endNode);
		}
	}
}
