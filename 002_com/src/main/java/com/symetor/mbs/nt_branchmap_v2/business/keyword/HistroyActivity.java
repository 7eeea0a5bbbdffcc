/*
 * Runs keyword searches for bank branches in a chosen city and keeps a most-recent-first keyword
 * history. A search runs on one worker thread in two steps: the primary query covers one branch
 * category and, on success, chains a secondary query for another, and only that second step
 * reports through onQueryResult, which hops to the UI thread. The mode button's text (搜索, 列表, 地图)
 * alone records which panel shows. The chosen city lives in both queries and BusinessHistory, and
 * the controller singleton receives the shared layouts, picker mode and filter.
 */
package com.symetor.mbs.nt_branchmap_v2.business.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.mbs.nt_branchmap_v2.business.AbsctractMapBusineseActivity;
import com.symetor.mbs.nt_branchmap_v2.business.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.business.BusinessHistory;
import com.symetor.mbs.nt_branchmap_v2.business.PoiOverlayItem;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.symetor.mbs.nt_branchmap_v2.business.interest.InterestBusinessActivity;
import com.symetor.mbs.nt_branchmap_v2.business.surrounding.ResultMapView;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums;
import com.symetor.mbs.nt_branchmap_v2.component.history.HistoryListView;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchQuery;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchQueryService;
import com.symetor.mbs.nt_branchmap_v2.component.service.BranchServiceJsonImpl;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.NTPListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HistroyActivity extends AbsctractMapBusineseActivity implements BranchQueryExecutor.QueryCallback {

	/**
	 * Filled from the picker result in onResult; city is also restored from BusinessHistory in
	 * onCreate.
	 */
	private Province region;
	private City city;
    protected KeyWordResultListView resultListView = null;
    private HistroyActivity.ErrorHandler handler = null;
    /**
     * A single worker thread, so the primary and chained secondary searches never overlap and run
     * in the order they were scheduled.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private BranchQueryService searchService = new BranchServiceJsonImpl();
    protected LinearLayout listContainer = null;
    protected RelativeLayout mapContainer = null;
    protected ResultMapView resultMap = null;
    private LinearLayout areaLayout = null;
    protected TextView tipLocation = null;
    /**
     * primaryQuery feeds the list and secondaryQuery the map; both are written on the worker
     * thread and read on the UI thread in bindBackButton.
     */
    protected SearchQuery primaryQuery = new SearchQuery();
    protected SearchQuery secondaryQuery = new SearchQuery();
    private RelativeLayout historyContainer;
    private HistoryListView historyList = null;
    private EditText keywordInput;
    private Button modeButton;
    /**
     * Most recent first; replaced in onCreate by the stored histories and reordered whenever a
     * typed search runs.
     */
    private List<String> historyKeywords = new ArrayList<String>();
    private static int skinId = R.drawable.ebs_region_bg1_fyqq;

    @Override
    public void onQueryResult(final SearchQuery query, final FrameworkException exception) {
        // The searches call this from the worker thread, so the body is posted to the handler
        // created in onCreate and runs on the UI thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.hideLoading();
                if (exception != null) {
                    // This error code is treated as an empty result and gets the same wording as a
                    // null result below.
                    if ("0760Z1111111".equals(exception.getCode())) {
                        // Keyword-type queries get the re-enter-keyword message and any other type
                        // the change-conditions one; if searchRegion throws before setType runs,
                        // the query keeps its earlier type, which on a first search is still unset
                        // and so gets change-conditions.
                        if (!MapEnums.QueryType.POI_KEYWORD.equals(query.getType()) && !MapEnums.QueryType.KEYWORD.equals(query.getType())) {
                            ToastUtil.showMessage("无符合查询条件的结果，请更改查询条件后重新搜索。");
                        } else {
                            ToastUtil.showMessage("无符合查询条件的结果，请重新输入关键字。");
                        }
                    } else {
                        ToastUtil.showMessage(exception.getMessage());
                    }
                } else if (query.getResult() == null) {
                    if (!MapEnums.QueryType.POI_KEYWORD.equals(query.getType()) && !MapEnums.QueryType.KEYWORD.equals(query.getType())) {
                        ToastUtil.showMessage("无符合查询条件的结果，请更改查询条件后重新搜索。");
                    } else {
                        ToastUtil.showMessage("无符合查询条件的结果，请重新输入关键字。");
                    }
                } else {
                    // With the button still reading 搜索 after a typed search, bindBackButton
                    // switches to the map and relabels the button 列表.
                    HistroyActivity.this.bindBackButton();
                }

            }
        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE, and requestWindowFeature must come before
        // setContentView, which is why it is the first call.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.nt_branchmap_v2_new_queue_history_main);
        super.onCreate(savedInstanceState);
        // Created here on the UI thread, so runnables posted by onQueryResult run on that thread.
        this.handler = new HistroyActivity.ErrorHandler(this);

        this.findViewById(R.id.branch_history_clear).setVisibility(View.GONE);

        this.findViewById(R.id.distance_text).setVisibility(View.GONE);

        this.keywordInput = (EditText) this.findViewById(R.id.keyword_input);
        this.keywordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input enters search mode: the button becomes 搜索 and of the three
                // panels only the history stays visible.
                if (!HistroyActivity.this.modeButton.getText().equals("搜索")) {
                    HistroyActivity.this.modeButton.setText("搜索");
                    HistroyActivity.this.historyContainer.setVisibility(View.VISIBLE);
                    HistroyActivity.this.mapContainer.setVisibility(View.GONE);
                    HistroyActivity.this.listContainer.setVisibility(View.GONE);
                    NewBankBranchMapController.getInstance().getBottomLayout().setVisibility(View.GONE);
                }
            }
        });

        this.modeButton = (Button) this.findViewById(ResourceUtil2.getId("mode_list"));
        this.modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the panel the tap leads to; bindBackButton then relabels the
                // button and fills that panel.
                if (HistroyActivity.this.modeButton.getText().equals("列表")) {
                    HistroyActivity.this.historyContainer.setVisibility(View.GONE);
                    HistroyActivity.this.mapContainer.setVisibility(View.GONE);
                    HistroyActivity.this.listContainer.setVisibility(View.VISIBLE);
                    NewBankBranchMapController.getInstance().getTopLayout().setVisibility(View.GONE);
                    NewBankBranchMapController.getInstance().getBottomLayout().setVisibility(View.GONE);

                    HistroyActivity.this.bindBackButton();
                } else if (HistroyActivity.this.modeButton.getText().equals("地图")) {
                    HistroyActivity.this.historyContainer.setVisibility(View.GONE);
                    HistroyActivity.this.mapContainer.setVisibility(View.VISIBLE);
                    HistroyActivity.this.bindBackButton();
                } else {
                    // Typed keywords move to the front of the history; removing before inserting
                    // at 0 drops a duplicate, so searching b with [a, b, c] gives [b, a, c].
                    if (keywordInput.getText() != null && keywordInput.getText().toString().trim().length() > 0) {
                        BusinessHistory.getInstance().addHistory(HistroyActivity.this.keywordInput.getText().toString().trim());
                        HistroyActivity.this.historyKeywords.remove(HistroyActivity.this.keywordInput.getText().toString().trim());
                        HistroyActivity.this.historyKeywords.add(0, HistroyActivity.this.keywordInput.getText().toString().trim());
                        historyList.setHistory(HistroyActivity.this.historyKeywords);
                    }
                    ToastUtil.showLoading("正在通讯获取数据，请稍候...");
                    // The untrimmed text is searched, and an empty box still runs and ends in the
                    // enter-a-keyword message, which also hides the loading toast.
                    searchKeyword(HistroyActivity.this.keywordInput.getText().toString());
                }
            }
        });

        //设置城市弹出窗口
        this.areaLayout = (LinearLayout) findViewById(ResourceUtil2.getId("area"));
        this.tipLocation = (TextView) findView(ResourceUtil2.getId("tip_location"));
        ImageView btnArea = (ImageView) findView(ResourceUtil2.getId("btn_area"));
        // Restores the last picked city; without one every search ends in the choose-a-city
        // message until onResult sets an area.
        this.city = BusinessHistory.getInstance().getArea();
        if (city != null) {
            NewBankBranchMapController.getInstance().showCityName(city, this.tipLocation);
            this.primaryQuery.setArea(city);
            this.secondaryQuery.setArea(city);
        }
        AppContext.getInstance().setRootView(this.areaLayout.getRootView());
        this.areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRegionPicker();
            }
        });
        btnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRegionPicker();
            }
        });


        this.historyContainer = (RelativeLayout) this.findViewById(ResourceUtil2.getId("new_history_container"));
        this.historyContainer.setVisibility(View.VISIBLE);
        this.historyList = (HistoryListView) this.findView(ResourceUtil2.getId("new_history_list"));
        this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last row is not a history keyword
                if (position < historyList.getCount() - 1) {
                    ToastUtil.showLoading("正在通讯获取数据，请稍候...");
                    // History taps search directly and leave the order of historyKeywords
                    // unchanged.
                    searchKeyword(historyList.getAdapter().getItem(position));
                }
            }
        });

        // Replaces the list from the field initializer with the stored histories.
        this.historyKeywords = BusinessHistory.getInstance().loadHistories();
        this.historyList.setHistory(this.historyKeywords);
        this.mapContainer = (RelativeLayout) findViewById(ResourceUtil2.getId("map_container"));
        // mapView is a base-class field; it receives the result map that bindBackButton fills with
        // secondaryQuery.
        this.mapView = (ResultMapView) this.findView(ResourceUtil2.getId("new_result_map"));
        this.mapContainer.setVisibility(View.GONE);
        LinearLayout top = (LinearLayout) this.findViewById(R.id.branch_history_top_layout);
        LinearLayout bottom = (LinearLayout) this.findViewById(R.id.histroy_bottom);
        // Registering these layouts lets other screens, such as
        // InterestBusinessActivity.switchMode, hide them through the controller.
        NewBankBranchMapController.getInstance().setTopLayout(top);
        NewBankBranchMapController.getInstance().setBottomLayout(bottom);

        this.findViewById(R.id.branch_history_interest_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent poiHistroyActivity = new Intent(HistroyActivity.this, InterestBusinessActivity.class);
                HistroyActivity.this.startActivity(poiHistroyActivity);
            }
        });

        this.listContainer = (LinearLayout) this.findViewById(ResourceUtil2.getId("list_container"));
        this.listContainer.setVisibility(View.GONE);
        this.resultListView = (KeyWordResultListView) this.findView(ResourceUtil2.getId("result_list"));
        this.closeKeyboard(this.getRootView());
    }

    @Override
    protected void onResume() {
        // Resets the picker mode each time this screen returns, for instance after
        // InterestBusinessActivity set POI_SURROUNDING.
        NewBankBranchMapController.getInstance().setRegionPicker(MapEnums.SearchMode.KEYWORD);
        super.onResume();
    }

    /**
     * Stores the keyword through setCityName, then after 200 ms runs the primary search for the
     * first BankCategory. An empty keyword, or an area without an area code, ends in onQueryResult
     * with an exception; success fills primaryQuery, marks it KEYWORD and chains searchPoiKeyword
     * instead of reporting.
     */
    private void searchKeyword(final String keyword) {
        NewBankBranchMapController.getInstance().setCityName(keyword);
        final MapEnums.BankCategory kind = MapEnums.BankCategory.values()[0];
        this.scheduleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    HistroyActivity.this.primaryQuery.setKeyword(keyword);
                    HistroyActivity.this.primaryQuery.setBranchKind(kind);
                    SearchResult result;
                    if (HistroyActivity.this.primaryQuery.getKeyword() != null && HistroyActivity.this.primaryQuery.getKeyword().length() != 0) {
                        if (HistroyActivity.this.primaryQuery.getArea() != null && HistroyActivity.this.primaryQuery.getArea().getAreaCode() != null) {
                            result = HistroyActivity.this.searchService.searchRegion(HistroyActivity.this.primaryQuery.getArea(),
                                    HistroyActivity.this.primaryQuery.getKeyword(), HistroyActivity.this.primaryQuery.getBranchKind(),
                                    HistroyActivity.this.primaryQuery.getPageNo());
                            HistroyActivity.this.primaryQuery.setType(MapEnums.QueryType.KEYWORD);
                            HistroyActivity.this.primaryQuery.setResult(result);
                            // Called on the worker thread, so the secondary task queues behind
                            // this one and starts about 200 ms after it is scheduled.
                            HistroyActivity.this.searchPoiKeyword(keyword);
                        } else {
                            HistroyActivity.this.onQueryResult(HistroyActivity.this.primaryQuery, new FrameworkException("请先选择您要查找的城市。"));
                        }
                    } else {
                        HistroyActivity.this.onQueryResult(HistroyActivity.this.primaryQuery, new FrameworkException("请输入关键词。"));
                    }
                } catch (FrameworkException arg2) {
                    HistroyActivity.this.onQueryResult(HistroyActivity.this.primaryQuery, arg2);
                }

            }
        });
    }

    /**
     * Repeats the search for the fourth BankCategory into secondaryQuery, marks it POI_KEYWORD,
     * and is the step that reports success. Keyword and kind are set on the calling thread before
     * the task is queued.
     */
    private void searchPoiKeyword(String keyword) {
        MapEnums.BankCategory kind = MapEnums.BankCategory.values()[3];
        this.secondaryQuery.setKeyword(keyword);
        this.secondaryQuery.setBranchKind(kind);
        this.scheduleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchResult result;
                    if (HistroyActivity.this.secondaryQuery.getKeyword() != null && HistroyActivity.this.secondaryQuery.getKeyword().length() != 0) {
                        if (HistroyActivity.this.secondaryQuery.getArea() != null && HistroyActivity.this.secondaryQuery.getArea().getAreaCode() != null) {
                            result = HistroyActivity.this.searchService.searchRegion(HistroyActivity.this.secondaryQuery.getArea(),
                                    HistroyActivity.this.secondaryQuery.getKeyword(), HistroyActivity.this.secondaryQuery.getBranchKind(),
                                    HistroyActivity.this.secondaryQuery.getPageNo());
                            HistroyActivity.this.secondaryQuery.setType(MapEnums.QueryType.POI_KEYWORD);
                            HistroyActivity.this.secondaryQuery.setResult(result);
                            // A null exception marks success; onQueryResult then tests the result
                            // for null.
                            HistroyActivity.this.onQueryResult(HistroyActivity.this.secondaryQuery, null);
                        } else {
                            HistroyActivity.this.onQueryResult(HistroyActivity.this.secondaryQuery, new FrameworkException("请先选择您要查找的城市。"));
                        }
                    } else {
                        HistroyActivity.this.onQueryResult(HistroyActivity.this.secondaryQuery, new FrameworkException("请输入关键词。"));
                    }
                } catch (FrameworkException arg2) {
                    HistroyActivity.this.onQueryResult(HistroyActivity.this.secondaryQuery, arg2);
                }

            }
        });
    }


    /**
     * Flips the panel named by the button: 列表 shows primaryQuery's result in the list and relabels
     * to 地图, while any other text shows secondaryQuery on the map and relabels to 列表.
     */
    protected void bindBackButton() {
        try {
            if (this.modeButton.getText().equals("列表")) {
                this.modeButton.setText("地图");
                this.listContainer.setVisibility(View.VISIBLE);
                this.historyContainer.setVisibility(View.GONE);
                this.resultListView.show(this.primaryQuery.getResult());
                this.mapContainer.setVisibility(View.GONE);
            } else {
                this.modeButton.setText("列表");
                this.mapContainer.setVisibility(View.VISIBLE);
                this.mapView.setVisibility(View.VISIBLE);
                this.listContainer.setVisibility(View.GONE);
                this.historyContainer.setVisibility(View.GONE);
                this.mapView.showResult(this.secondaryQuery);
                this.mapView.refresh();
            }
        } catch (NullPointerException arg2) {
            Logger.error("NewHistroyActivity", String.format("Show result NPE[%s]", arg2.getMessage()));
        }
    }

    public void clearHistroyButton(View sender) {
    	BusinessHistory.getInstance().clear();
    	// Passes null to clear the on-screen list, and empties historyKeywords so the next add
    	// starts from an empty list.
    	historyKeywords.clear();
    	historyList.setHistory(null);
    }

    /**
     * Each task waits at least 200 ms, then runs on the single worker thread after any task queued
     * before it.
     */
    private void scheduleTask(Runnable task) {
        this.scheduler.schedule(task, 200L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued searches and interrupts a running one, so no new search starts
        // after the activity is gone.
        this.scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void finish() {
    	// Persists the history, then clears the branch filter that
    	// InterestBusinessActivity.doQuery reads its centre from.
    	BusinessHistory.getInstance().save();
        NewBankBranchMapController.getInstance().setBranchFilter((PoiOverlayItem) null);
        super.finish();
    }

    @Override
    protected View getRootView() {
        return this.findView(ResourceUtil2.getId("main_layout"));
    }

    private void showRegionPicker() {
        // The picked province and city come back through onResult as an Intent.
        Intent intent = new Intent(this, NTPListActivity.class);
        intent.putExtra("skinid", skinId);
        this.mContext.startActivity(intent);
    }

    @Override
    public void onResult(Object object) {
        // A non-null result must carry both extras, since both names are read for the log line.
        if (object != null) {
        	Intent data = (Intent) object;
        	this.region = (Province)data.getSerializableExtra("region");
        	this.city = (City)data.getSerializableExtra("city");
        	com.symetor.common.log.Logger.info(region.getName() + " - " + city.getName());
            NewBankBranchMapController.getInstance().showCityName(this.city, this.tipLocation);
            // Updating both queries and BusinessHistory means the next search, the next onCreate
            // and InterestBusinessActivity.initData all use this city.
            this.primaryQuery.setArea(this.city);
            this.secondaryQuery.setArea(this.city);
            BusinessHistory.getInstance().setArea(this.city);
        }
    }


    /**
     * Shows the message of a FrameworkException sent with what 100 in obj, and ignores other
     * messages and a null payload; runnables posted through it skip handleMessage and run
     * directly.
     */
    private static class ErrorHandler extends Handler {

        private final HistroyActivity activity;

        public ErrorHandler(HistroyActivity newHistroyActivity) {
            this.activity = newHistroyActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (100 == msg.what) {
                FrameworkException exception = (FrameworkException) msg.obj;
                if (exception != null) {
                    ToastUtil.showMessage(exception.getMessage());
                }
            }

        }
    }
}
