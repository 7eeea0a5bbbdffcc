/*
 * Receives Baidu map search callbacks and acts only on driving-route results; every other callback
 * is empty. A driving result with error code 0 and a non-null result goes to processRouteResult on
 * NewBankBranchMapController, code 4 is ignored, and any other outcome shows a network retry
 * toast.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.symetor.mbs.nt_branchmap_v2.business.map.NewBankBranchMapController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

/**
 * 线路搜索监听者
 * 
 */
public class RouteSearchListener implements MKSearchListener {

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(
			MKDrivingRouteResult pathResult, int errorCode) {
		Logger.log("RouteSearchListener","onGetDrivingRouteResult["+errorCode+"]");
		if(errorCode != 4){
			// Code 0 with a null result still counts as a failure and shows the toast.
			if(errorCode == 0 && pathResult != null){
				// 成功
				NewBankBranchMapController.getInstance().processRouteResult(pathResult);
			}else{
				// The toast asks the user to retry because the network is poor.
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
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0 , int arg1) {
		
	}
}
