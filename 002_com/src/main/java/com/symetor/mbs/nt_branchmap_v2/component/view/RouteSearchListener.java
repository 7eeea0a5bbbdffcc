/*
 * Search callback that acts only on driving-route results. A successful one goes to MapController
 * and a failure shows a network toast, while every other callback is left empty.
 * BranchDetailActivity subclasses it and overrides the driving handler to send results to its own
 * screen.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public class RouteSearchListener implements MKSearchListener {

    /**
     * Bus, POI, transit, walking, address, share and suggestion results are received and ignored.
     */
    @Override
    public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        Logger.debug("RouteSearchListener", "onGetDrivingRouteResult[" + error
                + "]");
        // 错误码4不提示
        if (error != 4) {
            // Error 4 is dropped without any message. Of the other codes, only error 0 with a
            // non-null result counts as success.
            if (error == 0 && res != null) {
                MapController.getInstance().processRouteResult(res);
            } else {
                ToastUtil.showToast("您的网络环境不给力，请重试！");
            }
        }
    }

    @Override
    public void onGetPoiDetailSearchResult(int arg0, int arg1) {
    }

    @Override
    public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
    }

    @Override
    public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
    }

}
