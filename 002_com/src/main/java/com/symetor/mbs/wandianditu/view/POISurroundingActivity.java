/*
 * Displays branches around a point of interest within a search radius, as a map or a list.
 * initViews takes the cached POI_SURROUNDING query and sets its radius to 5000. initData then
 * restores the cached zoom and center, or falls back to fixed coordinates, before firing the first
 * query. BranchService reports back through onResult4, which moves to the UI thread and either
 * shows dialogs or calls showResult. finish stores the current POI's coordinates as the selected
 * branch, and onDestroy clears the controller's pending flag.
 */
package com.symetor.mbs.wandianditu.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.CacheManager;
import com.symetor.mbs.wandianditu.MapTypes;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.mapquery.MapQueryHandler;
import com.symetor.mbs.wandianditu.model.Branch;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.PoiInfo;

/** POI周边检索结果页面 */
public class POISurroundingActivity extends QueryActivity {

	/** 图例容器 */
	private RadioGroup symbolContainer = null;


	@Override
	protected int getLayoutId() {
		return ResourceUtil2.getLayoutId("nt_wangdianditu_poi_surrounding");
	}

	@Override
	protected void initViews() {
		query = CacheManager.getInstance().getEntry(MapTypes.ModuleType.POI_SURROUNDING).getQuery();
		// Starts every visit at a 5000 metre radius; refreshRadius changes it later.
		query.setRadiusSilently(5000);
		setModeChecked(MapStateHolder.getInstance().getDisplayMode());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		backButton.setVisibility(View.VISIBLE);
		backListButton.setVisibility(View.GONE);
		backHomeButton.setVisibility(View.GONE);
		symbolContainer = (RadioGroup) findView(ResourceUtil2.getResId("symbol_container"));

		bindBackButton();

		BankBranchMapController.getInstance().surroundingReady = true;
		MapStateHolder.getInstance().setQueryHandler(new MapQueryHandler(this));
		
		
		// A cached zoom of 0 or less counts as "none saved", so the map keeps its current zoom.
		if(com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance().getZoomLevel() > 0.0f) {
			Logger.info("POISurroundingActivity","显示缓存中的缩放等级");
			mapView.getController().setZoom(com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance().getZoomLevel());
		}else {
			Logger.info("POISurroundingActivity","缓存中没有保存缩放等级");
		}
	
		GeoPoint center = null;
		if(com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance().getCenter() != null) {
			center = com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance().getCenter();
			Logger.info("POISurroundingActivity","使用缓存中的中心点");
		}else {
			// GeoPoint takes integer microdegrees, so 39.915 becomes 39915000 and 116.404 becomes
			// 116404000. The zoom is forced to 16 only in this fallback case.
			center = new GeoPoint((int)(39.915 * 1e6),(int)(116.404 * 1e6));
			mapView.getController().setZoom(16.0f);
			Logger.info("POISurroundingActivity","设置中心点为天安门");
		}
		mapView.getController().setCenter(center);
		doQuery();
	}
	
	@Override
	protected void showResult() {
		super.showResult();
		// Re-applies the legend visibility after results render, since the display mode may have
		// changed.
		bindBackButton();
	}

	@Override
	public void finish() {
		// Before closing, the current POI's latitude and longitude are stored as the selected
		// branch in a new Branch. With no current POI, the previously selected branch is left
		// untouched.
		Branch branch = new Branch();
		PoiInfo poi = AppContext.getInstance().getCurrentPoi();
		if(poi != null) {
			branch.setLatitude(poi.getLatitude());
			branch.setLongitude(poi.getLongitude());
			MapStateHolder.getInstance().setSelectedBranch(branch);
		}
		super.finish();
	}

	/** 列表模式下隐藏图例，地图模式下显示 */
	private void bindBackButton() {

		if (MapStateHolder.getInstance().getDisplayMode() == MapTypes.DisplayMode.LIST) {
			symbolContainer.setVisibility(View.GONE);
		}
		else {
			symbolContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected View getContentView() {
		return findView(ResourceUtil2.getResId("contentview_poi_surrounding"));
	}

	@Override
	protected void doQuery() {
		ToastUtil.showLoading(this);
		BranchService.getInstance().queryBranches(query, this);
	}
	

	@Override
	public void onResult4(final SearchQuery query, final FrameworkException exception) {
		// The result can arrive off the UI thread, so dialog and view work is posted to the
		// handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.hideLoading();
				if (exception != null) {
					// 该错误码表示无查询结果
					if("0760Z1111111".equals(exception.getCode())) {
						// Keyword-based searches ask the user to re-enter the keyword. Other modes
						// ask them to change the search conditions. A null result with no
						// exception gets the same two messages below.
						if (MapTypes.SearchMode.POI_KEYWORD.equals(query.getSearchMode()) || MapTypes.SearchMode.KEYWORD.equals(query.getSearchMode())) {
							ToastUtil.showDialog(POISurroundingActivity.this, "无符合查询条件的结果，请重新输入关键字。", null);
						} else {
							ToastUtil.showDialog(POISurroundingActivity.this, "无符合查询条件的结果，请更改查询条件后重新搜索。", null);
						}
					}
					else {
					ToastUtil.showDialog(POISurroundingActivity.this, exception.getMessage(), null);
					}
				}
				else {
					if (query.getBranchResult() == null) {
						if (MapTypes.SearchMode.POI_KEYWORD.equals(query.getSearchMode()) || MapTypes.SearchMode.KEYWORD.equals(query.getSearchMode())) {
							ToastUtil.showDialog(POISurroundingActivity.this, "无符合查询条件的结果，请重新输入关键字。", null);
						} else {
							ToastUtil.showDialog(POISurroundingActivity.this, "无符合查询条件的结果，请更改查询条件后重新搜索。", null);
						}
					} else {
						showResult();
					}
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		Logger.info("POISurroundingActivity","onDestroy..");
		// Clears the controller's pending flag when this screen goes away.
		BankBranchMapController.getInstance().pending = false;
		super.onDestroy();
	}

	public void refreshRadius(int radius) {
		
		Logger.info("POISurroundingActivity","刷新半径");
		// A radius of 3000 shows as "3000米". The query's radius is updated without calling doQuery
		// here.
		radiusText.setText(String.format("%s米", radius));
		query.setRadiusSilently(radius);
	}
	
}
