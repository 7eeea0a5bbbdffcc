package com.baidu.mapapi.search;

/**
 * Stands in for the Baidu map SDK's search listener (not served on Maven Central). The error
 * argument is 0 for a result, MKSearch.ERROR_ROUTE_ADDR (4) for a start or end without a point.
 */
public interface MKSearchListener {

	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
