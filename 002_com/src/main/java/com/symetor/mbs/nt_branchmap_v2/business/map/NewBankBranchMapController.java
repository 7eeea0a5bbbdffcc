/*
 * Holds state shared by the branch-map screens, such as layouts, city name, selected and nearest
 * branch items, filter and search mode, behind plain accessors on one lazily created instance. It
 * also provides three small actions. One starts a branch-detail load behind a waiting dialog. One
 * shortens a city name for display. One passes a driving-route result to the current activity when
 * that activity is the map activity, then cancels the waiting dialog.
 */
package com.symetor.mbs.nt_branchmap_v2.business.map;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.business.AbsctractMapBusineseActivity;
import com.symetor.mbs.nt_branchmap_v2.business.BranchOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.business.PoiOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public class NewBankBranchMapController {
	private static NewBankBranchMapController instance;

	/**
	 * The instance is created on the first call and the same object is returned afterwards, so
	 * state set by one screen can be read by another.
	 */
	public static NewBankBranchMapController getInstance() {
		if (null == instance) {
			instance = new NewBankBranchMapController();
		}
		return instance;
	}

	private NewBankBranchMapController() {
	}

	/**
	 * 顶部布局
	 */
	private LinearLayout topLayout;

	public LinearLayout getTopLayout() {
		return topLayout;
	}

	public void setTopLayout(LinearLayout topLayout) {
		this.topLayout = topLayout;
	}

	/**
	 * 搜索参数
	 */
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * 选中的位置图标信息
	 */
	private BranchEntry mapInfo;

	public BranchEntry getMapInfo() {
		return mapInfo;
	}

	public void setMapInfo(BranchEntry mapInfo) {
		this.mapInfo = mapInfo;
	}

	/***
	 * 最近网点数据
	 */
	private BranchOverlayItem nearbyBranch;

	public BranchOverlayItem getNearbyBranch() {
		return nearbyBranch;
	}

	public void setNearbyBranch(BranchOverlayItem nearbyBranch) {
		this.nearbyBranch = nearbyBranch;
	}

	/**
	 * 地图上选中的位置数据
	 */
	private BranchOverlayItem selectedBranch;

	public BranchOverlayItem getSelectedBranch() {
		return selectedBranch;
	}

	public void setSelectedBranch(BranchOverlayItem selectedBranch) {
		this.selectedBranch = selectedBranch;
	}

	/**
	 * 底部布局
	 */
	private LinearLayout bottomLayout;

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	public void setBottomLayout(LinearLayout bottomLayout) {
		this.bottomLayout = bottomLayout;
	}

	/**
	 * 筛选搜索参数
	 */
	private PoiOverlayItem branchFilter;

	public PoiOverlayItem getBranchFilter() {
		return branchFilter;
	}

	public void setBranchFilter(PoiOverlayItem branchFilter) {
		this.branchFilter = branchFilter;
	}

	/**
	 * 区域选择条件
	 */
	private MapEnums.SearchMode regionPicker;

	public MapEnums.SearchMode getRegionPicker() {
		return regionPicker;
	}

	public void setRegionPicker(MapEnums.SearchMode regionPicker) {
		this.regionPicker = regionPicker;
	}

	// ------------------------------------分割界面和流程------------------------//

	/**
	 * 加载网点列表信息
	 * 
	 * @param entry
	 *            网点传递信息
	 */
	public void loadData(BranchEntry entry) {
		// The waiting dialog opens before the executor call, and nothing in this method cancels
		// it.
		ToastUtil.showWaiting("正在通讯获取数据，请稍候...");
		BranchQueryExecutor.getInstance().openBranchDetail(entry);
	}

	/**
	 * 显示城市名称
	 * 
	 * @param city
	 *            定位到的城市
	 * @param view
	 *            显示控件
	 */
	public void showCityName(City city, TextView view) {
		// Every "市" character is removed, and names still longer than two characters are cut to
		// two plus an ellipsis. For example, 北京市 becomes 北京 and is shown in full, while 乌鲁木齐市
		// becomes 乌鲁木齐 and is shown as 乌鲁…. A null name leaves the view's text unchanged.
		String cityName = city.getName();
		if (null != cityName) {
			cityName = cityName.replace("市", "");
			if (cityName.length() > 2) {
				cityName = cityName.substring(0, 2) + "…";
			}
			// 设置城市名称
			view.setText(cityName);
		}
	}

	/**
	 * 绘制路线结果处理
	 * 
	 * @param result 驾车路线查询结果
	 */
	public void processRouteResult(MKDrivingRouteResult result) {
		// result is read for its plan count here, so a null result fails before anything is drawn.
		Logger.log("NewBankBranchMapController", "processRouteQueryResult[" + result.getNumPlan() + "]");
		Activity activity = AppContext.getInstance().getCurrentActivity();
		// When the current activity is missing or of another type, the route is not shown, but the
		// waiting dialog below is still cancelled.
		if (null != activity && activity instanceof AbsctractMapBusineseActivity) {
			((AbsctractMapBusineseActivity) activity).showDrivingRoute(result);
		}
		ToastUtil.cancelWaiting();
	}
}
