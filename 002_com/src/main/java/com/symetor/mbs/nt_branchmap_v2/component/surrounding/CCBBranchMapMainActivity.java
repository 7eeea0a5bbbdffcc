/*
 * Drives a branch and point-of-interest search screen that shows results either as a list or on a
 * map, on top of the query flow inherited from QueryActivity. Search input arrives from four
 * places: the keyword field's Enter key, a tap on a history row, a change of the type dropdown,
 * and the locate button. Each of these fills the shared searchParams and searchMode before calling
 * doQuery, which refreshes the views through onResultsReady and then defers to the superclass. The
 * locate path is asynchronous: onNoCenter starts LocationManager2, locationListener accepts one
 * fix, applyCachedLocation restores the cached zoom and center, and the city is either reused from
 * CacheManager or resolved by matchCity before queryAroundCenter runs. MapController singleton
 * flags (routeRunning, routeShown) and CacheManager persistence are shared with other screens.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.component.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.component.CacheManager;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.QueryType;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.SearchMode;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.ViewMode;
import com.symetor.mbs.nt_branchmap_v2.component.QueryActivity;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.history.HistoryListView;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.model.KeyValue;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.view.OptionListView;
import com.symetor.mbs.nt_branchmap_v2.component.view.OptionPopupWindow;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.DistanceUtil;
import com.solvodor.framework.util.LoadingManager;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.view.NTPListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is split between a list container, a map container and a history panel.
 * onResultsReady and the history touch handler switch between them by visibility, so at most one
 * of them is meant to be visible at a time.
 */
public class CCBBranchMapMainActivity extends QueryActivity {

    private LinearLayout homeLayout = null;
    private RelativeLayout mainLayout = null;
    private ResultPullUpListView resultList = null;
    private LinearLayout listContainer = null;
    private LinearLayout distanceContainer = null;
    private EditText keywordInput = null;
    private LinearLayout areaLayout = null;
    private LinearLayout surroundingContainer = null;
    private RelativeLayout historyContainer = null;
    private HistoryListView historyList = null;
    /**
     * Starts empty and is later replaced by the list CacheManager returns on a tap in the keyword
     * field; initMapViews empties it together with the cached history.
     */
    private List<String> historyItems = new ArrayList<String>();
    private RadioButton listModeRadio;
    private RadioButton mapModeRadio;
    private RadioButton radio500;
    private RadioButton radio1000;
    private RadioButton radio3000;
    private RadioButton radio5000;
    private View modeContainer;

    protected LinearLayout mapItemCard;
    private TextView mapItemName;
    private TextView mapItemAddress;
    private TextView mapItemDistance;
    protected LinearLayout poiCard;
    private TextView poiName;
    private TextView poiAddress;

    private ImageView locateButton;

    /**
     * Last usable location fix. It stays null until LocationManager2 supplies one.
     * queryAroundCenter reads it without a null check, so it may only run after a fix with city
     * and district has been stored here.
     */
    private LocationInfo locationResult = null;
    private City currentCity;
    /**
     * Index 0 selects branch (OUTLETS/KEYWORD) search and index 1 selects POI search; every branch
     * of the code compares branchTypeText's label against element 0 to decide which one applies.
     */
    private static final String[] branchTypeOptions = new String[] {"网点", "兴趣点"};
    private TextView branchTypeText;
    private OptionPopupWindow branchTypePopup;

    /**
     * Set on the first callback after onNoCenter, so later fixes from the same location run are
     * ignored until onNoCenter clears it again.
     */
    private boolean locationHandled;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name through ResourceUtil2 rather than by a
        // generated R constant.
        return ResourceUtil2.getLayoutId("nt_branchmap_v2_new_main_frame");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

        // View wiring depends on order: initResultViews must register the top and bottom cards
        // with MapController, and initBranchTypeMenu must create branchTypePopup, before the
        // listeners below can reference them.
        Logger.debug("CCBBranchMapMainActivity", "initialize()...");
        Logger.debug("CCBBranchMapMainActivity", "Locator initialized.");

        // getDimension returns pixels as a float; the cast truncates it, for example 47.5 becomes
        // 47, before it is shared through AppContext.
        int overlayTopMargin = (int) getResources().getDimension(ResourceUtil2.getDimenId("nt_branchmap_v2_overlay_margin_top"));
        AppContext.getInstance().setOverlayMarginTop(overlayTopMargin);

        initResultViews();
        initBranchTypeMenu();

        homeLayout = (LinearLayout) findViewById(ResourceUtil2.getViewId("home"));
        mainLayout = (RelativeLayout) findViewById(ResourceUtil2.getViewId("main_layout"));
        tipPanel = findViewById(ResourceUtil2.getViewId("vGuidePage"));
        // The screen always opens on the main layout, with the home view and guide page hidden; a
        // tap on the guide page hides it again.
        homeLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        tipPanel.setVisibility(View.GONE);
        tipPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPanel.setVisibility(View.GONE);
            }
        });

        areaLayout = (LinearLayout) findViewById(ResourceUtil2.getViewId("area"));
        tipLocationText = (TextView) findView(ResourceUtil2.getViewId("tip_location"));
        // The root view is published to AppContext so code outside this activity can reach this
        // window's view tree.
        AppContext.getInstance().setRootView(areaLayout.getRootView());

        // The area row and its arrow button both open the same debounced city picker.
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCityPicker();
            }
        });

        ((ImageView) findView(ResourceUtil2.getViewId("btn_area")))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startCityPicker();
                    }
                });

        modeContainer = findView(ResourceUtil2.getViewId("mode_container"));

        listModeRadio = (RadioButton) findView(ResourceUtil2.getViewId("mode_list"));
        mapModeRadio = (RadioButton) findView(ResourceUtil2.getViewId("mode_map"));

        listContainer = (LinearLayout) findView(ResourceUtil2.getViewId("list_container"));

        distanceContainer = (LinearLayout) findView(ResourceUtil2.getViewId("llytListDistanceContainer"));

        resultList = (ResultPullUpListView) findView(ResourceUtil2.getViewId("result_list"));

        // 最近搜索（历史）
        historyContainer = (RelativeLayout) findViewById(ResourceUtil2.getViewId("new_history_container"));
        historyContainer.setVisibility(View.GONE);
        historyList = (HistoryListView) findView(ResourceUtil2.getViewId("new_history_list"));
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The last row never starts a search; with four rows only positions 0 to 2 do. The
                // chosen keyword is copied into both searchParams and the input field so the two
                // stay in sync.
                if (position < historyList.getCount() - 1) {
                    ToastUtil.showLoading();
                    searchParams.setKeyword(historyList.getAdapter().getItem(position));
                    keywordInput.setText(historyList.getAdapter().getItem(position));

                    // The search type follows the label currently shown in the type dropdown, not
                    // the mode of the previous search.
                    if (branchTypeOptions[0].equals(branchTypeText.getText())) {
                        searchParams.setType(QueryType.KEYWORD);
                        searchParams.setBranchKind(BankCategory.OUTLETS);
                        searchMode = SearchMode.KEYWORD;
                    } else {
                        searchParams.setType(QueryType.POI_KEYWORD);
                        searchParams.setBranchKind(BankCategory.POI);
                        searchMode = SearchMode.POI_KEYWORD;
                    }

                    // 隐藏输入法（键盘）
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before doQuery so the results are not covered by it.
                    imm.hideSoftInputFromWindow(CCBBranchMapMainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    doQuery();
                }
            }
        });

        branchTypeText = (TextView) findViewById(ResourceUtil2.getViewId("tvBranchType"));
        branchTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dropdown opens directly under the type label, raised by 12 pixels.
                branchTypePopup.showAsDropDown(branchTypeText, 0, -12);
            }
        });

        surroundingContainer = (LinearLayout) findViewById(R.id.llytSurroundingContainer);
        distanceText = (TextView) findViewById(R.id.tvDistance);
        radio500 = (RadioButton) findViewById(R.id.rb500m);
        radio1000 = (RadioButton) findViewById(R.id.rb1000m);
        radio3000 = (RadioButton) findViewById(R.id.rb3000m);
        radio5000 = (RadioButton) findViewById(R.id.rb5000m);

        // A fresh screen starts with the 5000 radius checked and applied through setDistance.
        selectDefaultRadius();

        // 定位按钮
        locateButton = (ImageView) findViewById(R.id.locate_button);
        locateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a new surrounding search: a fresh SearchQuery drops the previous keyword,
                // type and area, the map tab is forced on, and the type label and hint are reset
                // to branch search.
                searchMode = SearchMode.SURROUNDING;
                searchParams = new SearchQuery();
                mapModeRadio.performClick();

                branchTypeText.setText(branchTypeOptions[0]);
                keywordInput.setHint("网点名称、地址的关键词");

                float mapZoomLevel = mapView.getZoomLevel();
                GeoPoint mapCenter = mapView.getMapCenter();
                Logger.debug("CCBBranchMapMainActivity", "点我的位置，保存当前地图信息：缩放水平=" + mapZoomLevel
                        + ",经度=" + mapCenter.getLongitudeE6() + ",纬度=" + mapCenter.getLatitudeE6());
                // The current map state is cached only when zoom, latitude and longitude are all
                // positive; a center at latitude or longitude 0 or below is not saved, so
                // applyCachedLocation keeps the earlier cached values.
                if (mapZoomLevel > 0
                        && mapCenter.getLatitudeE6() > 0
                        && mapCenter.getLongitudeE6() > 0) {
                    CacheManager.getInstance().saveZoomLevel(mapView.getZoomLevel());
                    CacheManager.getInstance().saveCenter(mapCenter);
                }

                // Starts a location run; the result arrives later through locationListener.
                onNoCenter();
            }
        });

        // When the screen is restored in surrounding mode, the last fix LocationManager2 already
        // holds is used right away instead of waiting for a new one.
        if (searchMode == SearchMode.SURROUNDING) {
            locationResult = LocationManager2.getInstance(this).getLocationInfo();
            applyCachedLocation();
        }
    }

    private void selectDefaultRadius() {
        // Checking the radio and calling setDistance keep the UI and the query radius consistent
        // at 5000.
        radio5000.setChecked(true);
        setDistance(5000);
    }

    /**
     * Used by the clear-history button. It clears the cached history and persists the change
     * before emptying the in-memory list and adapter, so the history stays empty after a restart
     * too.
     */
    protected void initMapViews() {

        // 清空搜索历史
        CacheManager.getInstance().clearSearchHistory();
        CacheManager.getInstance().save();
        historyItems.clear();
        historyList.getAdapter().clear();
        historyContainer.setVisibility(View.GONE);

        switch (viewMode) {
        case LIST:
            listContainer.setVisibility(View.VISIBLE);
            // In list view the mode switch is hidden only for branch keyword search, which
            // onResultsReady always shows as a list.
            modeContainer.setVisibility(searchMode == SearchMode.KEYWORD ? View.GONE : View.VISIBLE);
            switch (searchMode) {
            default:
                break;
            }
            break;
        case MAP:
            // In map view the MAP case falls through to default, which only breaks.
            mapContainer.setVisibility(View.VISIBLE);
            modeContainer.setVisibility(View.VISIBLE);
        default:

            break;

        }

    }

    @Override
    protected void initViews() {

        // Enter on the keyword field runs a search. Returning true consumes the key; any other key
        // returns false so the field handles it normally.
        keywordInput = (EditText) findViewById(ResourceUtil2.getViewId("form_field_key_word"));
        keywordInput.setOnKeyListener(new View.OnKeyListener() {

            // 监听回车键、键盘隐藏
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 隐藏输入法（键盘）
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CCBBranchMapMainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    String keyword = keywordInput.getText()
                            .toString().trim();
                    // The keyword is trimmed first, so input made only of spaces counts as empty:
                    // it shows a toast and consumes the key without searching.
                    if (keyword.length() == 0) {
                        ToastUtil.showToast("请输入关键词。");
                        return true;
                    }

                    if (branchTypeOptions[0].equals(branchTypeText.getText())) {
                        searchParams.setType(QueryType.KEYWORD);
                        searchParams.setBranchKind(BankCategory.OUTLETS);
                        searchMode = SearchMode.KEYWORD;
                    } else {
                        searchParams.setType(QueryType.POI_KEYWORD);
                        searchParams.setBranchKind(BankCategory.POI);
                        searchMode = SearchMode.POI_KEYWORD;
                    }
                    searchParams.setKeyword(keyword);

                    // The keyword goes into history and is persisted before the query, so a failed
                    // query still leaves it in the history.
                    CacheManager.getInstance().addSearchHistory(keyword);
                    CacheManager.getInstance().save();

                    doQuery();

                    return true;
                } else {
                    return false;
                }
            }
        });

        // 显示历史记录(在地图上点击输入框)
		keywordInput.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acts only on the first touch-down while the history panel is hidden, and only
                // when history is not empty. It then hides map, list and mode switch and shows the
                // history; returning false lets the field still take focus and show the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (View.GONE == historyContainer.getVisibility()) {
                        historyItems = CacheManager.getInstance().getSearchHistory();
                        if (!historyItems.isEmpty()) {
                            mapContainer.setVisibility(View.GONE);
                            listContainer.setVisibility(View.GONE);
                            modeContainer.setVisibility(View.GONE);
                            historyContainer.setVisibility(View.VISIBLE);
                            historyList.setHistory(historyItems);
                        }
                    }

                }

                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back navigation is handled by handleBack in the superclass.
        handleBack();
    }

    @Override
    protected View getContentView() {
        // The superclass uses the main layout as its content view.
        return findView(ResourceUtil2.getViewId("main_layout"));
    }

    /**
     * 切换列表/地图 实现
     */
    public void switchMode(View v) {
        // 每次点击列表或地图，清空顶部
        MapController.getInstance().getTopLayout().setVisibility(View.GONE);

        // The list button does nothing when already in list view. Otherwise it syncs the radius
        // radios before switching, because list view shows its own distance controls.
        if (v.getId() == ResourceUtil2.getViewId("mode_list")) {
            if (viewMode == ViewMode.LIST) {
                return;
            }

            // While routeRunning is set, the radio follows MapController.maxPages instead of the
            // query radius; for example maxPages 3000 checks radio3000. A value other than the
            // four radii leaves the current selection as it is.
            if (MapController.getInstance().routeRunning) {
                switch (MapController.getInstance().maxPages) {
                case 500:
                    radio500.setChecked(true);
                    break;
                case 1000:
                    radio1000.setChecked(true);
                    break;
                case 3000:
                    radio3000.setChecked(true);
                    break;
                case 5000:
                    radio5000.setChecked(true);
                    break;
                default:
                    break;
                }
            } else {
                // Outside the startup run, the query radius decides the radio; a radius of 2000
                // matches none and leaves the current radio checked.
                if (searchParams.getRadius() == 500) {
                    radio500.setChecked(true);
                } else if (searchParams.getRadius() == 1000) {
                    radio1000.setChecked(true);
                } else if (searchParams.getRadius() == 3000) {
                    radio3000.setChecked(true);
                } else if (searchParams.getRadius() == 5000) {
                    radio5000.setChecked(true);
                }
            }

            viewMode = ViewMode.LIST;
        } else if (v.getId() == ResourceUtil2.getViewId("mode_map")) {
            if (viewMode == ViewMode.MAP) {
                return;
            }

            // The map button pushes the current radius into the map's distance display before
            // switching.
            setDistance(searchParams.getRadius());
            viewMode = ViewMode.MAP;
        }
        // Both buttons end here, so the views are rebuilt from the existing searchParams without a
        // new query. A view with any other id also reaches this call with viewMode unchanged.
        onResultsReady();
    }

    /**
     * 打开地区选择列表
     */
    private void startCityPicker() {
        // The click is marked with 3000L first, so the picker opens only when LoadingManager does
        // not report it as a repeated click.
        LoadingManager.getInstance().markClick(3000L);
        if (!LoadingManager.getInstance().isRepeatedClick()) {
            Intent intent = new Intent(this, NTPListActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 处理城市选择结果
     */
    @Override
    public void onResult(Object obj) {
        // A null result, for example when the picker closes without a choice, is ignored.
        // Otherwise the "city" extra becomes the query area, is shown in tipLocationText and is
        // persisted as the selected area.
        if (obj != null) {
            Intent data = (Intent) obj;
            currentCity = (City) data.getSerializableExtra("city");
            Logger.debug("CCBBranchMapMainActivity", "已选城市：" + currentCity.getName());

            MapController.getInstance().showCityName(currentCity, tipLocationText);
            searchParams.setArea(currentCity);

            CacheManager.getInstance().setSelectedArea(currentCity);
            CacheManager.getInstance().save();
        }
    }

    // 最近搜索(历史记录)部分

    public void clearHistroyButton(View v) {
        // Clearing history goes through initMapViews, which also restores the list or map
        // container that the history panel had hidden.
        initMapViews();
    }

    private void initResultViews() {
        // The item card and the POI card are registered with MapController as its top and bottom
        // layouts, so MapController can show them, and switchMode can hide the top one through
        // MapController. Both start hidden.
        mapItemCard = (LinearLayout) findViewById(R.id.llytItemCard);
        mapItemName = (TextView) findViewById(ResourceUtil2.getViewId("list_map_item_name"));
        mapItemAddress = (TextView) findViewById(ResourceUtil2.getViewId("list_map_item_address"));
        mapItemDistance = (TextView) findViewById(ResourceUtil2.getViewId("list_item_distance"));
        MapController.getInstance().setTopLayout(mapItemCard);
        mapItemCard.setVisibility(View.GONE);

        poiCard = (LinearLayout) findViewById(R.id.llytPoiCard);
        poiName = (TextView) findViewById(ResourceUtil2.getViewId("list_poi_name"));
        poiAddress = (TextView) findViewById(ResourceUtil2.getViewId("list_poi_address"));
        MapController.getInstance().setBottomLayout(poiCard);
        poiCard.setVisibility(View.GONE);

        findViewById(R.id.btnRouting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is shown before the network check and hidden again when
                // offline, so it does not stay on screen.
                ToastUtil.showLoading();
                if (!AppContext.isNetworkAvailable()) {
                    ToastUtil.hideLoading();
                    ToastUtil.showToast("您的网络环境不给力，请重试！");
                } else {
                    // The route is built to the branch MapController currently has selected.
                    MapController.getInstance().updateRoute(MapController.getInstance().getBranchEntry());
                }
            }
        });

        findViewById(R.id.llytPoiDetailContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchQueryExecutor.getInstance().openBranchPage(MapController.getInstance().getBranchEntry(), CCBBranchMapMainActivity.this);
            }
        });

        findViewById(R.id.llytDistanceContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The distance row reopens the distance controls from the superclass.
                initDistanceControls();
            }
        });
    }

    @Override
    public void onResumeSearch() {
        // The POI card and the branch card are exclusive: this shows MapController's current
        // location name and address and hides the branch card.
        GeoLocation locationPoi = MapController.getInstance().getLocation();
        poiName.setText(locationPoi.getName());
        poiAddress.setText(locationPoi.getAddress());
        mapItemCard.setVisibility(View.GONE);
        poiCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDistanceReset() {
        BranchEntry branchEntry = MapController.getInstance().getBranchEntry();
        mapItemName.setText(branchEntry.getLabel());
        mapItemAddress.setText(branchEntry.getLocation().getAddress());
        // The distance is truncated to whole meters before the unit is appended, so 1234.7 is
        // shown as 1234 followed by the unit.
        mapItemDistance.setText((int) DistanceUtil.getDistance(branchEntry.getLocation().getGeoPoint()) + "米");

        poiCard.setVisibility(View.GONE);
        mapItemCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResultsReady() {

        // Any result display closes the history panel first.
        historyContainer.setVisibility(View.GONE);

        // Branch keyword results are always forced into list view with the mode switch hidden;
        // every other mode keeps the user's choice of view and shows the switch.
        if (searchMode == SearchMode.KEYWORD) {
            listModeRadio.setChecked(true);
            mapModeRadio.setChecked(false);
            viewMode = ViewMode.LIST;
            modeContainer.setVisibility(View.GONE);
        } else {
            modeContainer.setVisibility(View.VISIBLE);
        }

        try {

            if (viewMode == ViewMode.LIST) {

                // The distance row is hidden first and shown again only in surrounding mode, so it
                // does not stay visible after switching to a keyword search.
                distanceContainer.setVisibility(View.GONE);
                switch (searchMode) {
                case SURROUNDING:
                    distanceContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }

                listContainer.setVisibility(View.VISIBLE);
                resultList.show(searchParams.getResult());
                mapContainer.setVisibility(View.GONE);
            } else {

                // Map view hides both detail cards, since a new result set makes the earlier
                // selection stale, and passes the whole query to the map view to draw.
                mapContainer.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                mapItemCard.setVisibility(View.GONE);
                poiCard.setVisibility(View.GONE);
                mapView.applySearchResult(searchParams);

                // Radius display and radius controls are reset the same way as in list view, so
                // they appear only for a surrounding search.
                distanceText.setVisibility(View.GONE);
                surroundingContainer.setVisibility(View.GONE);

                switch (searchMode) {
                case SURROUNDING:
                    distanceText.setVisibility(View.VISIBLE);
                    surroundingContainer.setVisibility(View.VISIBLE);
                    break;
                default:

                    break;
                }
            }
        } catch (NullPointerException npe) {
            // A null view or result stops the refresh part-way; it is only logged, so some
            // containers can be left in their earlier state.
            Logger.error("CCBBranchMapMainActivity", String.format("Show result NPE[%s]", npe.getMessage()));
        }
    }

    @Override
    protected void onResume() {
        // MapController gets surroundingView before super.onResume runs.
        MapController.getInstance().setSurroundingQuery(surroundingView);
        super.onResume();
    }

    /**
     * 暂停时保存地图缩放级别和地图中心。
     */
    @Override
    protected void onPause() {
        super.onPause();

        Logger.debug("CCBBranchMapMainActivity", "保存地图中心点及缩放等级");
        // Unlike the locate button, these values are cached without checking that they are
        // positive.
        float mapZoomLevel = mapView.getZoomLevel();
        CacheManager.getInstance().saveZoomLevel(mapZoomLevel);
        CacheManager.getInstance().saveCenter(mapView.getMapCenter());
    }

    @Override
    protected void onDestroy() {

        Logger.debug("CCBBranchMapMainActivity", "onDestroy..");

        // 销毁地图
        if (mapView != null) {
            // Errors while destroying the map are logged and not rethrown, so the listener is
            // still removed and super.onDestroy still runs; the field is nulled so later code sees
            // no map.
            try {
                mapView.destroy();
            } catch (Throwable tren) {
                Logger.error("CCBBranchMapMainActivity", "Failed to destroy map view", tren);
            }
            mapView = null;
        }

        // The location listener is removed here because it is registered by onNoCenter.
        LocationManager2.getInstance(this).removeListener(locationListener);

        super.onDestroy();

        Logger.debug("CCBBranchMapMainActivity", "afterDestroy.");
    }

    @Override
    public void finish() {
        // Every finish goes through the superclass's finish(Object, int) with a null result and 0.
        finish(null, 0);
    }

    /**
     * 定位结果回调。
     */
    private final LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocationReceived(final LocationInfo locationFrom) {
            // Only the first fix after onNoCenter is processed. Outside surrounding mode the fix
            // is ignored except for hiding the loading indicator.
            if (locationHandled) {
                return;
            }
            locationHandled = true;
            if (searchMode != SearchMode.SURROUNDING) {
                ToastUtil.hideLoading();
                return;
            }
            // A fix counts as failed when it is null or lacks a city or district.
            if (locationFrom == null || locationFrom.getCity() == null || locationFrom.getDistrict() == null) {
                // 定位失败
                ToastUtil.hideLoading();

                currentCity = CacheManager.getInstance().getSelectedArea();
                // A cached area is used only if it has an id and a name. After the toast,
                // handleBack leaves the screen.
                if (currentCity != null && currentCity.getId() != null && currentCity.getName() != null) {// 确保曾经选过城市
                    searchParams.setArea(currentCity);
                    MapController.getInstance().showCityName(currentCity, tipLocationText);
                }

                ToastUtil.showToast("获取用户位置失败，请您确认已启动此设备的定位服务后重试，或使用关键字搜索功能。");
                handleBack();

            } else {
                // A complete fix is stored, and the rest of the work follows the same path as a
                // restore.
                locationResult = locationFrom;
                applyCachedLocation();
            }
        }

    };

    /**
     * Restores the cached zoom and center first, so the map shows a sensible area before any query
     * runs. Only when a complete fix is present does it go on to search around the user.
     */
    private void applyCachedLocation() {
        // 设置缓存中的缩放级别
        float zoomLevel = CacheManager.getInstance().getZoomLevel();
        // Zero or a negative value is treated as no cached zoom, and the current zoom is kept.
        if (zoomLevel > 0) {
            Logger.debug("CCBBranchMapMainActivity", "显示缓存中的缩放等级");
            mapView.getController().setZoom(zoomLevel);
        } else {
            Logger.debug("CCBBranchMapMainActivity", "缓存中没有保存缩放等级");
        }

        // 设置地图中心点
        GeoPoint centerPoint;
        if (CacheManager.getInstance().getCenter() != null) {
            centerPoint = CacheManager.getInstance().getCenter();
            Logger.debug("CCBBranchMapMainActivity", "使用缓存中的中心点");
        } else {
            // 默认：天安门
            centerPoint = new GeoPoint((int) (39.915 * 1E6), (int) (116.404 * 1E6));
            mapView.getController().setZoom(16.0F);
            Logger.debug("CCBBranchMapMainActivity", "设置中心点为天安门");
        }
        mapView.getController().setCenter(centerPoint);

        // Without a usable fix, the cached area (checked only for null here) is applied and the
        // method returns without searching.
        if (locationResult == null || locationResult.getCity() == null
                || locationResult.getDistrict() == null) {
            Logger.debug("CCBBranchMapMainActivity", "获取定位信息失败。。");
            currentCity = CacheManager.getInstance().getSelectedArea();
            if (currentCity != null) {
                searchParams.setArea(currentCity);
                MapController.getInstance().showCityName(currentCity, tipLocationText);
            }

            return;
        }

        Logger.debug("CCBBranchMapMainActivity", "获取定位信息成功。。");
        // 标注我的位置
        PoiInfo poi = new PoiInfo();
        poi.setLongitude(locationResult.getLongitude());
        poi.setLatitude(locationResult.getLatitude());
        poi.setAccuracy(locationResult.getRadius());
        poi.setDirection(locationResult.getDirection());
        AppContext.getInstance().setMyLocation(poi);
        AppContext.getInstance().setStartLocation(poi);

        // Marks the next doQuery as the automatic startup query; doQuery clears the flag and sets
        // routeShown.
        MapController.getInstance().routeRunning = true;
        currentCity = CacheManager.getInstance().getSelectedArea();
        // A blank name makes the comparison below fail unless the located city name is also empty,
        // so a screen with no cached area always goes through matchCity.
        if (currentCity == null) {
            currentCity = new City();
            currentCity.setName("");
        }

        // 如果和缓存匹配，不需查找cityId，直接搜索周边网点
        if (currentCity.getName().equals(locationResult.getCity())) {
            searchParams.setArea(currentCity);
            MapController.getInstance().showCityName(currentCity, tipLocationText);
            queryAroundCenter();
        } else {
            matchCity(locationResult.getCity());
        }
    }

    /**
     * Resolves the located city's name to an id through BranchQueryExecutor. The callback reposts
     * to surroundingView so that views and shared state are changed only on the UI thread.
     */
    private void matchCity(final String cityName) {

        if (!ToastUtil.isLoadingShowing()) ToastUtil.showLoading();
        BranchQueryExecutor.getInstance()
                .queryText(cityName, new BranchQueryExecutor.QueryCallback() {

                    @Override
                    public void onResult(final Object cityId, final FrameworkException fex) {
                        surroundingView.post(new Runnable() { // 切换到UI线程执行

                            @Override
                            public void run() {
                                // On failure the area is left unchanged, and the surrounding query
                                // below still runs.
                                if (fex != null) {
                                    Logger.debug("CCBBranchMapMainActivity", "匹配城市id失败，");
                                    Logger.error("CCBBranchMapMainActivity", fex.getMessage(), fex);
                                } else {
                                    Logger.debug("CCBBranchMapMainActivity", "匹配城市id成功，重新设置城市。。。");
                                    // Changes the currentCity object taken from the cache (or the
                                    // blank one) in place, and then persists it as the selected
                                    // area.
                                    currentCity.setName(cityName);
                                    currentCity.setId((String) cityId);
                                    CacheManager.getInstance().setSelectedArea(currentCity);
                                    CacheManager.getInstance().save();

                                    searchParams.setArea(currentCity);
                                    MapController.getInstance().showCityName(currentCity, tipLocationText);
                                }

                                // Runs in both the success and the failure branch, so one location
                                // run always ends in a query.
                                queryAroundCenter();
                            }
                        });
                    }
                });
    }

    private void queryAroundCenter() {
        // The query center is the fix shifted by fixed offsets: longitude 116.4100 becomes
        // 116.4035, and latitude 39.9200 becomes 39.9140.
        GeoLocation mapCenter = new GeoLocation();
        mapCenter.setLongitude(locationResult.getLongitude() - 0.0065);
        mapCenter.setLatitude(locationResult.getLatitude() - 0.006);
        searchParams.setCenter(mapCenter);
        doQuery();
    }

    @Override
    protected void doQuery() {
        // 更新定位（定位失败时仍可按关键字搜索）
        if (locationResult != null) {
            PoiInfo poi = new PoiInfo();
            poi.setLongitude(locationResult.getLongitude());
            poi.setLatitude(locationResult.getLatitude());
            poi.setAccuracy(locationResult.getRadius());
            poi.setDirection(locationResult.getDirection());
            AppContext.getInstance().setMyLocation(poi);
        }

        // Views are switched before the query is sent, and both detail cards are hidden because
        // they refer to the previous results.
        onResultsReady();

        mapItemCard.setVisibility(View.GONE);
        poiCard.setVisibility(View.GONE);

        // routeRunning is set only by applyCachedLocation, so this branch runs once per location
        // run; routeShown tells the rest of the map code whether the query came from that
        // automatic run.
        if (MapController.getInstance().routeRunning) { // 启动时调用一次
            Logger.debug("CCBBranchMapMainActivity", "刚启动地图自动查周边网点。。");
            MapController.getInstance().routeRunning = false;
            MapController.getInstance().routeShown = true;
        } else {
            Logger.debug("CCBBranchMapMainActivity", "非刚启动地图，执行查询。。");
            MapController.getInstance().routeShown = false;
        }

        super.doQuery();
    }

    /**
     * 重新定位
     */
    @Override
    protected void onNoCenter() {
        // Shows loading, registers the listener and starts LocationManager2. locationHandled is
        // then cleared so the next callback is processed. onDestroy removes the listener.
        Logger.debug("CCBBranchMapMainActivity", "重新定位。。");
        ToastUtil.showLoading();

        LocationManager2 mLocationManager = LocationManager2.getInstance(this);
        mLocationManager.addListener(locationListener);
        mLocationManager.start();
        locationHandled = false;
    }

    private void initBranchTypeMenu() {
        // Each option becomes a KeyValue holding its label and its index.
        List<KeyValue> options = new ArrayList<KeyValue>();
        for (int i = 0; i < branchTypeOptions.length; i++) {
            KeyValue option = new KeyValue(branchTypeOptions[i], i);
            options.add(option);
        }

        branchTypePopup = new OptionPopupWindow(this, options,
                new OptionListView.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(KeyValue selected) {
                        // A selection always updates the label and the input hint, even when no
                        // search follows.
                        branchTypeText.setText(selected.getKey());
                        if (branchTypeOptions[0].equals(selected.getKey())) {
                            keywordInput.setHint("网点名称、地址的关键词");
                        } else {
                            keywordInput.setHint("兴趣点名称、地址的关键词");
                        }

                        // 如果有关键词，则执行一次查询
                        if (!"".equals(keywordInput.getText().toString().trim())) {
                            if (branchTypeOptions[0].equals(selected.getKey())) {
                                // 网点
                                searchMode = SearchMode.KEYWORD;
                                searchParams.setType(QueryType.KEYWORD);
                                searchParams.setBranchKind(BankCategory.OUTLETS);
                            } else {
                                // 兴趣点
                                searchMode = SearchMode.POI_KEYWORD;
                                searchParams.setType(QueryType.POI_KEYWORD);
                                searchParams.setBranchKind(BankCategory.POI);
                            }

                            searchParams.setKeyword(keywordInput.getText()
                                    .toString().trim());

                            CacheManager.getInstance().addSearchHistory(searchParams.getKeyword());
                            CacheManager.getInstance().save();

                            doQuery();
                        }
                    }
                });

    }

}
