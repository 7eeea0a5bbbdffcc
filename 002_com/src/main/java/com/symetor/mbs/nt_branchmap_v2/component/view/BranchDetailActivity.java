/*
 * Base screen for one branch's details. onCreate lets the subclass build its layout, looks up the
 * detail, route-map and item containers, wires the header buttons, then reads the branch and its
 * selectable flag from the launching intent and hands the branch to the subclass through
 * showBranch. A driving-route search runs from the device's current location to the branch. A
 * successful result swaps the detail container for the route map, and previousView remembers what
 * was hidden so the back button can restore it instead of closing the screen. The locate button
 * instead opens OutletsDetailMapActivity for the same branch.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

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
import com.symetor.mbs.nt_branchmap_v2.component.AbsctractMapActivity;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ResultMapView;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.MapManager;
import com.solvodor.framework.map.PoiInfo;

/***
 * 网点详情
 */
public abstract class BranchDetailActivity extends AbsctractMapActivity {

	// 分支机构
	protected BranchEntry branch = null;

	// 是否可选择网点
	protected boolean isSelectable = true;

	/**
	 * Set only by a successful route result, to the detail container; non-null means the route map
	 * is showing and back should return to the details.
	 */
	private View previousView = null;
	private View detailContainer = null;
	private LinearLayout mapContainer = null;
	private LinearLayout newMapItemLayout = null;

	/**
	 * 绑定网点信息
	 */
	private void initBackButton() {

		// 网点信息
		branch = (BranchEntry) this.getIntent().getExtras().get("branch");
		// The "isselect" value is unboxed from Boolean here, so the intent must carry it as well
		// as the branch before showBranch runs.
		isSelectable = (Boolean) this.getIntent().getExtras().get("isselect");
		Logger.debug("BranchDetailActivity", "bind[" + branch + "]");
		// showBranch is only reached with a non-null branch, so subclasses can use it directly.
		if (branch != null) {
			this.showBranch(branch);
		}
	}

	private void initBackListButton() {

		// 后退按钮
		Button backButton = (Button) findView(ResourceUtil2.getId("btn_back"));
		if (backButton != null) {

			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no hidden view the screen closes; otherwise the route map and item
					// layout are hidden, the details are shown again, and previousView is cleared
					// so the next press finishes.
					if (previousView == null) {
						finish();
					} else {
						mapContainer.setVisibility(View.GONE);
						newMapItemLayout.setVisibility(View.GONE);
						previousView.setVisibility(View.VISIBLE);
						previousView = null;
					}
				}

			});
		}

		// 导航线路按钮
		Button routeButton = (Button) findView(ResourceUtil2
				.getId("btn_navigation"));
		if (routeButton != null) {
			// The route button starts hidden, but its click handler is still attached below.
			routeButton.setVisibility(View.GONE);
			routeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					navigateToBranch();
				}

			});
		}

		// 电话按钮
		ImageView callButton = (ImageView) findView(ResourceUtil2
				.getId("btn_call"));
		if (callButton != null) {
			callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 拨打电话
					String phone = ((TextView) findView(ResourceUtil2
							.getId("branch_phone"))).getText().toString();
					// The number is read back from the displayed branch_phone text, so it is
					// whatever the subclass put there; ACTION_DIAL only opens the dialer with the
					// number filled in and does not place the call.
					if (phone != null && phone.trim().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + phone));
						CcbApplication.getInstance().currentActivity
								.startActivity(intent);
					} else {
						ToastUtil.showToast("电话号码有误，请手动查询电话拨打！");
					}
				}

			});
		}

		// 定位按钮
		ImageView locateButton = (ImageView) findView(ResourceUtil2
				.getId("btn_locate"));
		if (locateButton != null) {
			locateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// initHomeButton opens OutletsDetailMapActivity with this branch.
					initHomeButton();
				}
			});
		}
	}

	/**
	 * 显示搜索结果
	 * 
	 * @param res
	 * @param error
	 */
	private void onRouteResult(MKDrivingRouteResult res, int error) {

		// The progress shown by navigateToBranch is cleared on every outcome, success or error.
		ToastUtil.hideProgress();
		if (error == 0 && res != null) {
			mapView.show(res);
			// Recording the detail container here is what makes the back button return to it
			// instead of finishing.
			previousView = detailContainer;
			detailContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
		} else {
			ToastUtil.showToast("未能找到相关线路，请重试！");
		}
	}

	/**
	 * 打开网点地图
	 */
	private void initHomeButton() {

		// 显示网点地图
		Intent intent = new Intent(this, OutletsDetailMapActivity.class);
		intent.putExtra("branch", branch);
		startActivity(intent);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置布局
		setupLayout(savedInstanceState);

		// setupLayout must run first, because these lookups and the showBranch call below use
		// views and subclass fields it creates.
		detailContainer = findView(ResourceUtil2.getId("detail_container"));
		mapContainer = (LinearLayout) findView(ResourceUtil2
				.getId("map_container"));
		newMapItemLayout = (LinearLayout) findView(ResourceUtil2
				.getId("new_map_item_layout"));

		mapView = (ResultMapView) findView(ResourceUtil2.getId("result_map"));

		// 按钮事件
		initBackListButton();

		// 绑定网点信息
		initBackButton();

		// getContentView is null here unless a subclass overrides it.
		this.hideView(this.getContentView());
	}

	/**
	 * 导航至该分支机构
	 */
	private void navigateToBranch() {
		Logger.debug("BranchDetailActivity", "navigateTo[" + branch.getLabel()
				+ "]");
		ToastUtil.showProgress("正在查找路线，请稍候...");

		// 生成起点和终点
		PoiInfo locationPoi = AppContext.getInstance().getLocation();
		// The start point is the location held by AppContext; the end point is the branch's own
		// coordinates.
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = locationPoi.getGeoPoint();
		MKPlanNode endNode = new MKPlanNode();
		endNode.pt = branch.getLocation().getPoint();

		// 查找百度地图路线
		MKSearch search = new MKSearch();
		// Results arrive later through routeSearchListener; if init returns false, no request is
		// made.
		boolean result = search.init(MapManager.getInstance(),
				routeSearchListener);
		Logger.debug("BranchDetailActivity", "线路查找初始化[" + result + "]");
		if (result) {
			search.drivingSearch(null, startNode, null, endNode);
		}
	}

	// 线路查找监听
	private final RouteSearchListener routeSearchListener = new RouteSearchListener() {
		// Overrides the base listener's driving handler, so results come back to this screen's
		// onRouteResult instead of going to MapController.
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			onRouteResult(res, error);
		}
	};

	@Override
	protected View getContentView() {
		// Subclasses override this to name the view passed to hideView in onCreate.
		return null;
	}

	/**
	 * 设置布局
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void setupLayout(Bundle savedInstanceState);

	/**
	 * 显示网点
	 * 
	 * @param branch
	 */
	protected abstract void showBranch(BranchEntry branch);

	@Override
	protected void onResume() {
		super.onResume();
	}
}
