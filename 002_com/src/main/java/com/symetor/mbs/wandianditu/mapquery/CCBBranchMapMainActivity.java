/*
 * Main branch-map screen: it switches between cached query modules (surrounding, keyword, point of
 * interest, queuing), shows each module's filter controls, and sends that module's SearchQuery to
 * BranchService. It reacts to messages posted to the MapQueryHandler that it registers in
 * MapStateHolder. initData relies on queryModule and query having been set from the SURROUNDING
 * cache entry by initViews. Location flows from LocationManager2 into BankBranchMapController,
 * either at once in initData or through locationListener after the relocate button raises the
 * locating flag. On destroy the map's zoom and centre go to the component CacheManager, so the
 * next launch can restore them.
 */
package com.symetor.mbs.wandianditu.mapquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.base.CcbApplication;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.param.CommonParam;
import com.symetor.mbs.wandianditu.CacheManager;
import com.symetor.mbs.wandianditu.CacheManager.CacheEntry;
import com.symetor.mbs.wandianditu.MapEventListener;
import com.symetor.mbs.wandianditu.MapTypes.DisplayMode;
import com.symetor.mbs.wandianditu.MapTypes.ModuleType;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.view.HistoryListView;
import com.symetor.mbs.wandianditu.view.POISurroundingActivity;
import com.symetor.mbs.wandianditu.view.QueryActivity;
import com.symetor.mbs.wandianditu.view.queuing.MyQueuingWindow;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地图查询首页
 */
public class CCBBranchMapMainActivity extends QueryActivity {
	/**
	 * Queuing popup created by showQueuingDialog; finish dismisses it if one was shown.
	 */
	private MyQueuingWindow queuingDialog;
	private RadioGroup modeGroup = null;
	private RadioButton queuingButton = null;
	/**
	 * Radio button of the active module; switchModule compares its id with the clicked view so
	 * that a repeat click is skipped.
	 */
	private View currentModuleView = null;
	/**
	 * Module that was active before the last switch; bindBackListButton clicks it again when the
	 * queuing login fails.
	 */
	private View previousModuleView = null;
	/**
	 * 顶部显示当前位置
	 */
	private TextView locationText2 = null;
	private LinearLayout homeLayout = null;
	private RelativeLayout mainLayout = null;
	private LinearLayout historyContainer = null;
	private RelativeLayout keywordTipContainer = null;
	private HistoryListView historyList = null;
	private TextView keywordTipLabel = null;
	private ImageView relocateButton = null;
	private ProgressBar locateProgressBar = null;
	/**
	 * Active module, starting at SURROUNDING; showResult and switchModule branch on it.
	 */
	private ModuleType moduleType = ModuleType.SURROUNDING;
	/**
	 * Cache entry of the active module, holding its query, mode and keyword history; set in
	 * initViews and replaced on each module switch.
	 */
	private CacheEntry queryModule = null;
	/**
	 * 是否正在定位
	 */
	private volatile boolean locating = false;
	/**
	 * Forwards a location to BankBranchMapController only while locating is true, then clears the
	 * flag, so later updates from the shared LocationManager2 are dropped until the relocate
	 * button is pressed again.
	 */
	private final LocationCallback locationListener = new LocationCallback() {

		@Override
		public void onLocationReceived(LocationInfo locationInfo) {
			if (locating) {
				locating = false;
				BankBranchMapController.getInstance().refreshLocation(
						locationInfo);
			}
		}
	};

	/**
	 * Adds each entered keyword to the active module's history, which bindBackButton later lists.
	 */
	@Override
	protected void onKeyWordInput(String keyword) {
		queryModule.addHistory2(keyword);
	}

	/**
	 * 按关键字发起网点搜索
	 * 
	 * @param keyword
	 */
	public void startSearch(String keyword) {
		// Fills the input box and the query with the keyword, shows the loading toast, then asks
		// BranchService to run the query, passing this activity; MapQueryHandler calls this for
		// message 9000.
		keyWordInput.setText(keyword);
		query.setKeyword(keyword);
		ToastUtil.showLoading("正在通讯获取数据，请稍候...");
		BranchService.getInstance().queryBranches(query, this);
	}

	@Override
	protected int getLayoutId() {
		// The layout id is looked up by name at runtime through ResourceUtil2.
		return ResourceUtil2.getLayout("nt_wangdianditu_main_frame");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registers the message handler, binds the views, applies the queuing switch and the saved
		// map state, then pushes the current location, or null, to the controller.
		Logger.debug("CCBBranchMapMainActivity", "initialize()...");
		Logger.debug("CCBBranchMapMainActivity", "Locator initialized.");

		// Puts a handler bound to this activity in the shared session, so other components can
		// post UI messages to it; onResume registers a fresh one again.
		MapStateHolder.getInstance().setQueryExecutor(new MapQueryHandler(
				this));

		// Stores the overlay's top margin, read from the dimension resource in pixels, in
		// AppContext.
		AppContext.getInstance().setMarginTop(
				(int) getResources().getDimension(
						ResourceUtil2.getDimen("nt_wangdianditu_overlay_margin_top")));
		bindViews();

		locationText2 = (TextView) findViewById(ResourceUtil2.getId("tv_current_location"));
		historyContainer = (LinearLayout) findView(ResourceUtil2.getId("history_container"));
		keywordTipContainer = (RelativeLayout) findView(ResourceUtil2.getId("keyword_tip_container"));
		historyList = (HistoryListView) findView(ResourceUtil2.getId("history_list"));

		homeLayout = (LinearLayout) findViewById(ResourceUtil2.getId("home"));
		mainLayout = (RelativeLayout) findViewById(ResourceUtil2.getId("main_layout"));
		// 默认homeLayout隐藏，mainLayout显示
		homeLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		modeGroup = (RadioGroup) findView(ResourceUtil2.getId("mode_container"));
		queuingButton = (RadioButton) findView(ResourceUtil2.getId("module_queuing"));
		// The queuing button is hidden when the YuYueYuChuLi parameter's JSON has
		// OnOff_YuYueYuChuLi_2_2 true; a missing or non-JSON value, or a missing key, throws, is
		// logged and leaves the flag false, so the button stays visible.
		String OnOff_YuYueYuChuLi2_2_value = CommonParam
				.getParamValue("YuYueYuChuLi");
		boolean OnOff_YuYueYuChuLi2_2 = false;
		try {
			OnOff_YuYueYuChuLi2_2 = new JSONObject(OnOff_YuYueYuChuLi2_2_value)
					.getBoolean("OnOff_YuYueYuChuLi_2_2");
		} catch (Exception e) {
			Logger.error("CCBBranchMapMainActivity", e.getMessage(), e);
		}
		if (OnOff_YuYueYuChuLi2_2) {
			queuingButton.setVisibility(View.GONE);
		} else {
			queuingButton.setVisibility(View.VISIBLE);
		}
		// Surrounding is the starting module.
		currentModuleView = findView(ResourceUtil2
				.getId("module_surrounding"));
		locateProgressBar = (ProgressBar) findView(ResourceUtil2.getId("locate_progress_bar"));
		keywordTipLabel = (TextView) findView(ResourceUtil2.getId("lbl_keyword_tip"));

		// List rows are dispatched by type: a BaseEntity2 is shown on the map or handed to the
		// session listener, a Branch opens its POI surroundings, and a String row is the load-more
		// footer that fetches the next page.
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object selectedBranch = resultListView.getAdapter().getItem(
						position);
				if (selectedBranch instanceof BaseEntity2) {
					// A QueueBranch goes to the session listener only when one is registered;
					// otherwise it is shown on the map like any other BaseEntity2.
					if (MapStateHolder.getInstance().getListener() != null
							&& selectedBranch instanceof QueueBranch) {
						MapStateHolder.getInstance().getListener().onClick(
								(QueueBranch) selectedBranch);
					} else {
						BankBranchMapController.getInstance().showBranch(
								(BaseEntity2) selectedBranch);
					}
				} else if (selectedBranch instanceof Branch) {
					Branch branch = (Branch) selectedBranch;
					Logger.debug("CCBBranchMapMainActivity", "showPOI["
							+ branch.getCode() + "]");
					// 缓存选中的Branch对象，这样可以从周边Activity中得到详情
					MapStateHolder.getInstance().setMapResult(branch);
					// Centres the POI_SURROUNDING module's query on the chosen branch before the
					// POI surroundings screen opens.
					CacheManager.getInstance().getEntry(
							ModuleType.POI_SURROUNDING).getQuery()
							.setCenter(branch);
					Intent intent = new Intent(CCBBranchMapMainActivity.this,
							POISurroundingActivity.class);
					// The activity is started through the context held by
					// CcbApplication.jsonResults(), not through this activity.
					CcbApplication.jsonResults().context
							.startActivity(intent);
				} else if (selectedBranch instanceof String) {
					Logger.debug("CCBBranchMapMainActivity", "获取更多…");
					// Moves to the next page, for example from page 2 to page 3, and reruns the
					// query through doQuery.
					CCBBranchMapMainActivity.this.query
							.setPageNo(CCBBranchMapMainActivity.this.query
									.getPageNo() + 1);
					CCBBranchMapMainActivity.this.doQuery();
				}
			}

		});
		bindBackHomeButton();
		setModeChecked(queryModule.getMode());
		switchModule(currentModuleView);
		// 显示缓存中的缩放等级
		if (com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance()
				.getZoomLevel() > 0.0f) {
			Logger.debug("CCBBranchMapMainActivity", "显示缓存中的缩放等级");
			mapView.getController().setZoom(
					com.symetor.mbs.nt_branchmap_v2.component.CacheManager
							.getInstance().getZoomLevel());
		} else {
			Logger.debug("CCBBranchMapMainActivity", "缓存中没有保存缩放等级");
		}
		// 使用缓存中的地图中心点，如果中心点为空，则默认设置为天安门
		GeoPoint center = null;
		if (com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance()
				.getCenter() != null) {
			center = com.symetor.mbs.nt_branchmap_v2.component.CacheManager
					.getInstance().getCenter();
			Logger.debug("CCBBranchMapMainActivity", "使用缓存中的中心点");
		} else {
			// Fallback centre, with degrees scaled by 1E6 to the integer units GeoPoint takes;
			// zoom 16 is set here because no saved state exists.
			center = new GeoPoint((int) (39.915 * 1E6), (int) (116.404 * 1E6));
			mapView.getController().setZoom(16f);
			Logger.debug("CCBBranchMapMainActivity", "设置中心点为天安门");
		}
		// The centre is applied after the zoom, whichever source each came from.
		mapView.getController().setCenter(center);
		// The listener is added before the current fix is read, so that later relocate results
		// reach the controller.
		LocationManager2.getInstance(this).addListener(locationListener);
		LocationInfo locationInfo = LocationManager2.getInstance(this)
				.getLocationInfo();
		//定位信息不完整
		if (locationInfo == null || locationInfo.getCity() == null
				|| locationInfo.getDistrict() == null) {
			// With no fix, or a fix lacking city or district, the controller is refreshed with
			// null instead.
			Logger.debug("CCBBranchMapMainActivity", "获取定位信息失败。。");
			BankBranchMapController.getInstance().refreshLocation((LocationInfo) null);
			return;
		}else {//定位信息完整
			Logger.debug("CCBBranchMapMainActivity", "获取定位信息成功。。");
			// surroundingReady is raised only for a complete fix, and before refreshLocation is
			// called.
			BankBranchMapController.getInstance().surroundingReady=true;
			BankBranchMapController.getInstance().refreshLocation(locationInfo);
			return;
		}
	}

	private void bindBackHomeButton() {
		// With a caller extra, the queuing module is hidden and the skin id comes from
		// SessionManager; otherwise, for a logged-in user, the cached SKEY, MBSKEY, USERID and
		// BRANCHID are passed to SsoController.updateLoginInfo.
		if (getIntent().getStringExtra("caller") != null) {
			((RadioButton) findView(ResourceUtil2
					.getId("module_queuing"))).setVisibility(View.GONE);
			int skinId = SessionManager.getCounterValue();
			Logger.debug("CCBBranchMapMainActivity", "皮肤id" + skinId);
			AppContext.getInstance().setSkinId(skinId);
		} else if (SsoController.getInstance()
				.isLoggedIn()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("SKEY", CcbClientProxy
					.getCachedValue("SKEY"));
			params.put("MBSKEY", CcbClientProxy
					.getCachedValue("MBSKEY"));
			params.put("USERID", CcbClientProxy
					.getCachedValue("USERID"));
			params.put("BRANCHID", CcbClientProxy
					.getCachedValue("BRANCHID"));
			SsoController.getInstance().updateLoginInfo(params);
		}
	}

	private void bindViews() {
		relocateButton = (ImageView) findView(ResourceUtil2.getId("btn_relocate"));
		relocateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.debug("CCBBranchMapMainActivity", "Before refresh.");
				// Switches to the spinner state, restarts location and raises locating, so the
				// next callback is forwarded to the controller.
				updateLocationStatus("正在定位...");
				LocationManager2.getInstance(CCBBranchMapMainActivity.this).start();
				locating = true;
			}
		});
	}

	@Override
	protected void initViews() {
		// Starts on the SURROUNDING cache entry and its query, which initData then reads.
		queryModule = CacheManager.getInstance().getEntry(
				ModuleType.SURROUNDING);
		query = queryModule.getQuery();
	}

	@Override
	protected void onDestroy() {
		Logger.debug("CCBBranchMapMainActivity", "onDestroy..");
		// Zoom and centre are saved before the map is destroyed, because mapView is set to null
		// right after; a failure in destroy is logged and ignored.
		if (mapView != null) {
			Logger.debug("CCBBranchMapMainActivity", "保存地图中心点及缩放等级");
			float zoomLevel = mapView.getZoomLevel();
			com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance()
					.saveZoomLevel(zoomLevel);
			com.symetor.mbs.nt_branchmap_v2.component.CacheManager.getInstance()
					.saveCenter(mapView.getMapCenter());
			try {
				mapView.destroy();
			} catch (Throwable e) {
				Logger.error("CCBBranchMapMainActivity",
						"Failed to destroy map view", e);
			}
			mapView = null;
		}
		// Shuts down the service, detaches the location listener, resets the shared controller,
		// saves the query cache and clears the session listener before the superclass teardown.
		BranchService.shutdown();
		LocationManager2.getInstance(this).removeListener(locationListener);
		BankBranchMapController.getInstance().reset();
		CacheManager.getInstance().save();
		if (MapStateHolder.getInstance().getListener() != null) {
			MapStateHolder.getInstance().setListener((MapEventListener) null);
		}
		super.onDestroy();
		Logger.debug("CCBBranchMapMainActivity", "afterDestroy.");
	}

	@Override
	protected void onResume() {
		Logger.debug("CCBBranchMapMainActivity", "onResume()...");
		// Registers a handler for this instance again and copies the controller's current location
		// into the session before the superclass resume, then restores the saved display mode and
		// redraws the results; the time taken is logged.
		MapStateHolder.getInstance().setQueryExecutor(new MapQueryHandler(
				this));
		MapStateHolder.getInstance().setCurrentBranch(
				BankBranchMapController.getInstance().currentLocation);
		long startTime = System.currentTimeMillis();
		super.onResume();

		setModeChecked(MapStateHolder.getInstance().getResultMode());
		showResult();
		Logger.debug("CCBBranchMapMainActivity",
				"onResume() take time[" + (System.currentTimeMillis() - startTime) + "].");
	}

	/**
	 * 显示历史搜索记录
	 */
	public void bindBackButton() {
		// With a non-empty history the list, map and tip are hidden and the history is shown; with
		// a null or empty history the keyword tip is shown instead.
		if (queryModule.getHistories() != null
				&& !queryModule.getHistories().isEmpty()) {
			listContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.GONE);
			keywordTipContainer.setVisibility(View.GONE);
			historyContainer.setVisibility(View.VISIBLE);
			historyList.showHistories(queryModule.getHistories());
		} else {
			listContainer.setVisibility(View.GONE);
			mapContainer.setVisibility(View.GONE);
			historyContainer.setVisibility(View.GONE);
			keywordTipContainer.setVisibility(View.VISIBLE);
		}
	}

	public void onQueryResult(SearchQuery data) {
		// When the returned query is the one this screen holds, its results are redrawn; any other
		// query is left as it is.
		if (data == query) {
			Logger.debug("CCBBranchMapMainActivity", "Just the same query.");
			showResult();
			return;
		}
		switch (data.getSearchMode()) {
			default:
				break;
		}
	}

	@Override
	public void showResult() {
		historyContainer.setVisibility(View.GONE);
		keywordTipContainer.setVisibility(View.GONE);
		// An empty, idle POI keyword search in list mode shows the history instead of results;
		// KEYWORD results are always drawn in LIST mode, and the session's mode is put back
		// afterwards, so the user's map or list choice is kept.
		if (MapStateHolder.getInstance().getResultMode() == DisplayMode.LIST
				&& moduleType == ModuleType.POI_KEYWORD
				&& "".equals(query.getKeyword()) && !query.isLoading()) {
			bindBackButton();
		} else if (moduleType == ModuleType.KEYWORD) {
			DisplayMode previousMode = MapStateHolder
					.getInstance().getResultMode();
			MapStateHolder.getInstance().setResultMode(
					DisplayMode.LIST);
			super.showResult();
			MapStateHolder.getInstance().setResultMode(
					previousMode);
		} else {
			super.showResult();
		}
	}

	/**
	 * 模块切换(Radio button 点击事件)
	 * 
	 * @param view
	 */
	public void switchModule(View view) {
		// Runs only when the clicked module differs from the active one.
		if (currentModuleView == null
				|| currentModuleView.getId() != view.getId()) {
			previousModuleView = currentModuleView;
			currentModuleView = view;
			if (view.getId() == ResourceUtil2.getId("module_surrounding")) {
				// 周边
				moduleType = ModuleType.SURROUNDING;
				queryModule = CacheManager.getInstance().getEntry(moduleType);
				modeGroup.setVisibility(View.VISIBLE);
				query = queryModule.getQuery();
				areaLayout.setVisibility(View.GONE);
				branchTypeText.setVisibility(View.VISIBLE);
				radiusText.setVisibility(View.VISIBLE);
				keyWordInput.setVisibility(View.GONE);
				showResult();
				// Surrounding fetches only when its query has no result yet; a cached result is
				// only redrawn.
				if (query.getBranchResult() == null) {
					ToastUtil.showLoading("正在通讯获取数据，请稍候...");
					BranchService.getInstance().queryBranches(query, this);
				}
			} else if (view.getId() == ResourceUtil2.getId("module_keyword")) {
				// 关键字
				moduleType = ModuleType.KEYWORD;
				queryModule = CacheManager.getInstance().getEntry(moduleType);
				modeGroup.setVisibility(View.GONE);
				query = queryModule.getQuery();
				areaLayout.setVisibility(View.VISIBLE);
				branchTypeText.setVisibility(View.VISIBLE);
				radiusText.setVisibility(View.GONE);
				keyWordInput.setHint("请输入搜索关键字");
				keyWordInput.setVisibility(View.VISIBLE);
				if(keywordTipLabel != null){
					keywordTipLabel.setText("请输入网点名称或地址包含的关键字");
				}
				showResult();
				// An empty, idle keyword query shows the history or the tip instead of an empty
				// list.
				if ("".equals(query.getKeyword()) && !query.isLoading()) {
					bindBackButton();
				}
				// Without an area the city picker opens; otherwise the label shows the chosen
				// city.
				if (query.getArea() == null) {
					showCityPicker();
				} else {
					updateCityLabel(query.getArea());
				}
			} else if (view.getId() == ResourceUtil2.getId("module_poi")) {
				// 兴趣点
				moduleType = ModuleType.POI_KEYWORD;
				queryModule = CacheManager.getInstance().getEntry(moduleType);
				modeGroup.setVisibility(View.VISIBLE);
				query = queryModule.getQuery();
				areaLayout.setVisibility(View.VISIBLE);
				branchTypeText.setVisibility(View.GONE);
				radiusText.setVisibility(View.GONE);
				keyWordInput.setHint("请输入搜索关键字");
				keyWordInput.setVisibility(View.VISIBLE);
				if(keywordTipLabel != null){
					keywordTipLabel.setText("请输入兴趣点名称或地址包含的关键字");
				}
				showResult();
				if (query.getArea() == null) {
					showCityPicker();
				} else {
					updateCityLabel(query.getArea());
				}
			} else if (view.getId() == ResourceUtil2.getId("module_queuing")) {
				// Queuing keeps the previous queryModule and query and returns before the filter
				// sync; when the user is not logged in, login runs first, and a failed login
				// clicks the previous module again.
				moduleType = ModuleType.QUEUING;
				final View mainFrame = findViewById(ResourceUtil2
						.getId("id_main_frame"));
				Logger.debug("CCBBranchMapMainActivity", "Login flag "
						+ SsoController.getInstance().isLoggedIn());
				if (!SsoController.getInstance().isLoggedIn()) {
					SsoController.getInstance().login(null,
							new SsoController.LoginCallback() {
								@Override
								public void onComplete() {
								if (!SsoController.getInstance()
										.isLoggedIn()) { // 登陆失败返回列表界面
									bindBackListButton();
								} else {
									showQueuingDialog(mainFrame);
								}
							}
						});
					return;
				}
				showQueuingDialog(mainFrame);
				return;
			}
			// branchType
			int idx = query.getBranchType().ordinal();
			if (idx < BRANCH_TYPE_NAMES.length) {
				branchTypeText.setText(BRANCH_TYPE_NAMES[idx]);
				branchTypeMenu.selectOption(idx);
			}
			// radius
			int value = 0;
			for (int i = 0; i < RADIUS_OPTIONS.length; i++) {
				value = RADIUS_OPTIONS[i];
				if (query.getRadius() == value) {
					idx = i;
					break;
				}
			}
			radiusText.setText(String.format("%s米", value));
			radiusMenu.selectOption(idx);

			// keyword
			keyWordInput.setText(query.getKeyword());
			// The shared controller is told of the new module only after the filter controls match
			// the query.
			BankBranchMapController.getInstance().switchModule(moduleType);
			Logger.debug("CCBBranchMapMainActivity", query.toString());
		}
	}

	private void showQueuingDialog(View anchor) {
		// A new window is made on each call and centred on the main frame; finish dismisses the
		// last one.
		queuingDialog = new MyQueuingWindow(this);
		queuingDialog.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void bindBackListButton() {
		// performClick fires the click of the module button shown before queuing.
		previousModuleView.performClick();
	}

	public void updateLocationStatus(String addr) {
		try {
			// Only the exact text "正在定位..." swaps the relocate button for the spinner; any other
			// text counts as a result and swaps back.
			if ("正在定位...".equals(addr)) {
				relocateButton.setVisibility(View.GONE);
				locateProgressBar.setVisibility(View.VISIBLE);
			} else {
				locateProgressBar.setVisibility(View.GONE);
				relocateButton.setVisibility(View.VISIBLE);
			}
			// Any location update also switches from the home layout to the main layout.
			if (homeLayout.getVisibility() == View.VISIBLE) {
				// 显示首页布局mainLayout，隐藏首页布局homeLayout
				homeLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
			if (locationText2 != null) {
				// The address is put into the string resource's format.
				String tempStr = String.format(this
						.getString(ResourceUtil2
								.getStringId("nt_wangdianditu_current_location")), addr);
				locationText2.setText(tempStr);
			}
			if (moduleType == ModuleType.SURROUNDING && queryModule != null
					&& queryModule.getQuery().getCenter() != null) {
			}
		} catch (NullPointerException e) {
			// A NullPointerException here is logged instead of being thrown.
			Logger.error("CCBBranchMapMainActivity", String.format("Update location NPE[%s]", e.getMessage()));
		}
	}

	@Override
	protected void doQuery() {
		super.doQuery();
	}

	@Override
	protected View getContentView() {
		return findView(ResourceUtil2.getId("main_layout"));
	}

	@Override
	public void finish() {
		// The queuing popup is dismissed before the activity finishes.
		if (queuingDialog != null) {
			queuingDialog.dismiss();
		}
		super.finish();
	}

	/**
	 * 切换半径
	 * @param radius
	 */
	public void onRadiusChanged(int radius) {
		// Handles message 9998 by updating the label and the query's radius only; no query is
		// started here.
		Logger.debug("CCBBranchMapMainActivity", "刷新半径");
		radiusText.setText(String.format("%s米", radius));
		query.setRadiusSilently(radius);
	}
}
