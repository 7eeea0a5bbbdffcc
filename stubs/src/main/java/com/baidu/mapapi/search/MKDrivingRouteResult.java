package com.baidu.mapapi.search;

import java.util.List;

/**
 * Stands in for the Baidu map SDK's driving route result (not served on Maven Central): the
 * start asked for and the plans found from it to the end.
 */
public class MKDrivingRouteResult {

	private final MKPlanNode start;
	private final List<MKRoutePlan> plans;

	MKDrivingRouteResult(MKPlanNode start, List<MKRoutePlan> plans) {
		this.start = start;
		this.plans = plans;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
