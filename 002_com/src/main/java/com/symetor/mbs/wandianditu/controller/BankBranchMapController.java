/*
 * Coordinates the branch map screens through one eagerly created instance. UI actions and location
 * results come in through its public methods, and outcomes go out as numbered messages posted to
 * the handler held by MapStateHolder. Queries are kept per module in CacheManager entries, so the
 * current module decides which cached query clearHistories and nextPage touch and whether a new
 * location fix starts a search. Every query passes through search, which checks its preconditions
 * before handing it to BranchService with the shared searchListener. Location state stays in place
 * until reset is called.
 */
package com.symetor.mbs.wandianditu.controller;

import android.content.Intent;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.base.CcbApplication;
import com.symetor.common.location.LocationInfo;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.CacheManager;
import com.symetor.mbs.wandianditu.MapTypes.ModuleType;
import com.symetor.mbs.wandianditu.MapTypes.SearchMode;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.view.POISurroundingActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

/**
 * 支行查询模块控制器
 */
public class BankBranchMapController {
    /**
     * 定位成功后发起周边查询时置为 true
     */
    public boolean surroundingReady = false;

    public boolean pending = false;


    // 单例
    private static final BankBranchMapController instance = new BankBranchMapController();

    // 当前业务模块类型
    private ModuleType currentModule = ModuleType.SURROUNDING;

    // 是否已经定位成功
    private boolean locationKnown = false;

    // 当前位置
    public Branch currentLocation = null;

    // 查询半径
    public int searchRadius;

    // 查询支行完成后的监听器
    private final BranchService.QueryCallback searchListener = new BranchService.QueryCallback() {
        // Posts -3000 first whatever the outcome, then either 3010 with an error or 3040 with the
        // query. An error carrying the one code checked below gets a no-result message instead:
        // the two keyword modes ask for a new keyword, and every other mode asks for new search
        // conditions.
        @Override
        public void onResult4(SearchQuery query, FrameworkException e) {
            sendMessage(-3000, null);

            if (e != null) {
                if ("0760Z1111111".equals(e.getCode())) {
                    if (SearchMode.POI_KEYWORD.equals(query.getSearchMode()) || SearchMode.KEYWORD.equals(query.getSearchMode())) {
                        e = new FrameworkException("无符合查询条件的结果，请重新输入关键字。");
                    } else {
                        e = new FrameworkException("无符合查询条件的结果，请更改查询条件后重新搜索。");
                    }
                }
                sendMessage(3010, e);
            } else {
                // On success in POI_SURROUNDING mode, the result activity is started from the
                // application's current activity before 3040 is posted.
                if(query.getSearchMode() == SearchMode.POI_SURROUNDING){
                    Intent intent = new Intent(MapStateHolder.getInstance().getActivity(), POISurroundingActivity.class);
                    CcbApplication.getInstance().currentActivity.startActivity(intent);
                }
                sendMessage(3040, query);
            }
        }
    };

    private BankBranchMapController() {
    }

    /**
     * 返回单例
     *
     * @return BankBranchMapController instance
     */
    public static BankBranchMapController getInstance() {
        return instance;
    }

    /**
     * 清空历史纪录
     */
    public void clearHistories() {
        Logger.info("BankBranchMapController", "clearHistories");
        // The current module's history list is cleared in place, so the 3050 payload is the same,
        // now empty, list object the cache entry still holds.
        CacheManager.CacheEntry entry = CacheManager.getInstance().getEntry(currentModule);
        entry.getHistories().clear();
        sendMessage(3050, entry.getHistories());
    }

    /**
     * 执行一个历史纪录
     *
     * @param word
     */
    public void executeHistory(String word) {
        Logger.info("BankBranchMapController", "executeHistory[" + word + "]");
        // Only posts the word as message 9000; this method starts no query itself.
        sendMessage(9000, word);
    }

    /**
     * 发起一次查询
     */
    public void search(SearchQuery query) {
        // 如果查询前提条件不满足，不发起查询
        if (query.getSearchMode() == SearchMode.SURROUNDING && !locationKnown) {
            // SURROUNDING needs a fix from refreshLocation first, and the keyword modes need an
            // area. Any other mode skips both checks. A blocked surrounding search only shows a
            // toast, while a keyword search without an area posts 1020.
            ToastUtil.show("未知当前位置，无法获得周边网点！");
        } else if ((query.getSearchMode() == SearchMode.KEYWORD || query.getSearchMode() == SearchMode.POI_KEYWORD) && query.getArea() == null) {
            sendMessage(1020, null);
        } else {
            // 3000 is queued before the query is handed off, so it is ahead of every message
            // searchListener posts for this query.
            sendMessage(3000, null);
            BranchService.getInstance().queryBranches(query, searchListener);
        }
    }

    /**
     * Sends a GUI message to handler
     *
     * @param messageId message id
     * @param payload   message payload
     */
    private void sendMessage(int messageId, Object payload) {
        // obtainMessage puts messageId in what and payload in obj, and the message is handled
        // later on the handler's thread, so the caller does not wait for it.
        MapStateHolder.getInstance().getHandler().sendMessage(MapStateHolder.getInstance().getHandler().obtainMessage(messageId, payload));
    }

    /**
     * 处理路线规划结果
     *
     * @param result
     */
    public void onRouteResult(MKDrivingRouteResult result) {
        // result must be non-null, because its plan count is read for the log before it is
        // forwarded as 3030.
        Logger.info("BankBranchMapController", "processRouteQueryResult[" + result.getNumPlan() + "]");
        sendMessage(3030, result);
    }

    /**
     * 定位结束后刷新当前位置
     *
     * @param location
     */
    public void refreshLocation(LocationInfo location) {
        if (location == null) {
            Logger.info("BankBranchMapController", "refreshLocation[BDLocation is null]");
        } else {
            Logger.info("BankBranchMapController", "refreshLocation[" + location.getCity() + "-" + location.getDistrict() + "]");
        }

        // 停止定位任务
        if (MapStateHolder.getInstance().getLocationClient() != null) {
            // The client is stopped on every call, success or failure, so a new fix needs another
            // startLocating.
            MapStateHolder.getInstance().getLocationClient().stop();
        }

        // 判断定位是否失败
        if (location == null || location.getCity() == null || location.getDistrict() == null) {
            // A fix without a city or a district counts as a failure. Success and failure both
            // report through 1010 and differ only in the text payload.
            sendMessage(1010, "定位失败，请重试。");

            // 如果网络不通，则提示
            if (!AppContext.isNetworkAvailable()) {
                ToastUtil.show("您的网络环境不给力，请重试！");
            }
        } else {
            // 持有地理位置信息
            PoiInfo poi = new PoiInfo();
            // The PoiInfo in AppContext keeps the raw coordinates, while currentLocation below
            // gets the shifted ones.
            poi.setLongitude(location.getLongitude());
            poi.setLatitude(location.getLatitude());
            poi.setAccuracy(location.getRadius());
            poi.setDirection(location.getDirection());
            AppContext.getInstance().setPoiInfo(poi);
            // currentLocation is created once and then updated in place, so any query already
            // holding it as center sees the new coordinates.
            if (currentLocation == null) {
                currentLocation = new Branch();
            }
            // 定位经纬度偏移修正
            currentLocation.setLongitude(location.getLongitude() - 0.0065);
            // Worked example: a fix of longitude 116.4000 and latitude 39.9000 is stored as
            // 116.3935 and 39.8940.
            currentLocation.setLatitude(location.getLatitude() - 0.006);
            String city = location.getCity();
            if(city != null){
                city = city.replace("市","");
            }
            MapStateHolder.getInstance().setCurrentBranch(currentLocation);
            sendMessage(1010, location.getCity() + "-" + location.getDistrict());
            // The SURROUNDING query center is updated even while another module is active, so
            // switching back later searches around this fix.
            CacheManager.getInstance().getEntry(ModuleType.SURROUNDING).getQuery().setCenter(currentLocation);

            // 更新地位状态
            if (!locationKnown) {
                locationKnown = true;
            }

            // 如果当前功能模块为周边网点，那么立刻发起查询
            if (ModuleType.SURROUNDING == currentModule) {
                // Only in the SURROUNDING module does the cached query get radius 5000 and run
                // through search, which now passes its location check because locationKnown was
                // just set.
                BankBranchMapController.getInstance().surroundingReady = true;
                CacheManager.getInstance().getEntry(currentModule).getQuery().setRadius(5000);
                search(CacheManager.getInstance().getEntry(currentModule).getQuery());
            }
        }
    }

    /**
     * 复位
     */
    public void reset() {
        // 重置内部状态
        currentModule = ModuleType.SURROUNDING;
        // With locationKnown cleared, surrounding searches are refused until the next successful
        // refreshLocation; currentLocation itself is kept.
        locationKnown = false;
    }

    /**
     * 开始手机定位
     */
    public void startLocating() {
        sendMessage(1010, "正在定位...");
        // refreshLocation stops this same client once it processes a result.
        MapStateHolder.getInstance().getLocationClient().start();
        MapStateHolder.getInstance().getLocationClient().requestLocation();
    }

    /**
     * 加载下一页的数据
     */
    public void nextPage() {
        CacheManager.CacheEntry entry = CacheManager.getInstance().getEntry(currentModule);
        SearchQuery query = entry.getQuery();
        // The page number changes on the cached query itself, so it stays advanced even when
        // search refuses to run it: page 1 becomes 2, and the next call asks for 3.
        query.setPageNo(query.getPageNo() + 1);
        search(query);
    }

    /**
     * 显示支行详情
     *
     * @param obj object which contains the origin branch data
     */
    public void showBranch(BaseEntity2 obj) {
        Logger.info("BankBranchMapController", "showBranch[" + String.valueOf(obj.getClass()) + "]");
        BranchService.getInstance().loadBranch(obj);
    }

    /**
     * 显示POI详情
     *
     * @param branch
     */
    public void showPoi(Branch branch) {
        Logger.info("BankBranchMapController", "showPOI[" + branch.getCode() + "]");
        // The current branch and the POI_SURROUNDING query center are both set before
        // POISurroundingActivity is started.
        MapStateHolder.getInstance().setCurrentBranch(branch);
        CacheManager.CacheEntry entry = CacheManager.getInstance().getEntry(ModuleType.POI_SURROUNDING);
        entry.getQuery().setCenter(branch);
        Intent intent = new Intent(MapStateHolder.getInstance().getActivity(), POISurroundingActivity.class);
        CcbApplication.getInstance().currentActivity.startActivity(intent);

    }

    /**
     * 切换当前模块
     */
    public void switchModule(ModuleType type) {
        // Only redirects later calls. It neither clears the old module's cache entry nor starts a
        // search.
        this.currentModule = type;
    }

    public void refreshRadius() {
        Logger.info("BankBranchMapController", "刷新查询半径");
        // searchRadius is never assigned in this class, so this posts whatever a caller stored, 0
        // by default, boxed as the 9998 payload.
        sendMessage(9998, searchRadius);
    }
}
