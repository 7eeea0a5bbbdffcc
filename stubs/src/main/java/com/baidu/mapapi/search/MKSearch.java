package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stands in for the Baidu map SDK's search service (not served on Maven Central; the real one
 * asks Baidu's servers). This one answers from the data it is given: a driving search between two
 * nodes with points gives one plan with one route, the straight line from start to end. The
 * answer is delivered on the main thread, like the real one's.
 */
public class MKSearch {

	/** a start or end that cannot be placed (no point given) */
	public static final int ERROR_ROUTE_ADDR = 4;

	private MKSearchListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null && listener != null;
	}

	/** @return 0 when the search was sent, -1 when the service was not initialised */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		if (listener == null) {
			return -1;
		}
		final MKSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (start == null || end == null || start.pt == null || end.pt == null) {
					target.onGetDrivingRouteResult(null, ERROR_ROUTE_ADDR);
					return;
				}
				ArrayList<GeoPoint> line = new ArrayList<GeoPoint>();
				line.add(start.pt);
				line.add(end.pt);
				ArrayList<ArrayList<GeoPoint>> lines = new ArrayList<ArrayList<GeoPoint>>();
				lines.add(line);
				MKRoute route = new MKRoute(lines);
				MKRoutePlan plan = new MKRoutePlan(Collections.singletonList(route));
				target.onGetDrivingRouteResult(new MKDrivingRouteResult(start, Collections.singletonList(plan)), 0);
			}
		});
		return 0;
	}

}
