package com.baidu.mapapi.search;

/**
 * Stands in for the Baidu map SDK's MKWalkingRouteResult (not served on Maven Central). The app only
 * asks the stand-in MKSearch for driving routes, so this is only a listener parameter type.
 */
public class MKWalkingRouteResult {
}
