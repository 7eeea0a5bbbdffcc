/*
 * Search callback that acts only on driving-route results; every other result type arrives and is
 * dropped. A driving result with code 0 and a non-null payload goes to the map controller. One
 * code is ignored silently, and every other outcome shows a retry toast.
 */
package com.symetor.mbs.wandianditu.view;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public class RouteSearchListener implements MKSearchListener {
    /**
     * This and the other empty callbacks are no-ops, so searches of those kinds that report to
     * this listener have no visible outcome.
     */
    @Override
    public void onGetPoiResult(MKPoiResult mkPoiResult, int i, int i1) {

    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int i) {

    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int errorNo) {
        Logger.log("RouteSearchListener", "onGetDrivingRouteResult[" + errorNo + "]");
        // Without this branch, code 4 would fall through to the failure toast.
        if (errorNo == 4) {
            // error 4 is ignored without a message
        } else if (errorNo == 0 && null != mkDrivingRouteResult) {
            // Code 0 with a null result counts as a failure and shows the toast instead.
            BankBranchMapController.getInstance().onRouteResult(mkDrivingRouteResult);
        } else {
            ToastUtil.showMessage( "未能找到相关线路，请重试！");
        }
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult mkWalkingRouteResult, int i) {

    }

    @Override
    public void onGetAddrResult(MKAddrInfo mkAddrInfo, int i) {

    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult mkBusLineResult, int i) {

    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult mkSuggestionResult, int i) {

    }

    @Override
    public void onGetPoiDetailSearchResult(int i, int i1) {

    }

    @Override
    public void onGetShareUrlResult(MKShareUrlResult mkShareUrlResult, int i, int i1) {

    }
}
