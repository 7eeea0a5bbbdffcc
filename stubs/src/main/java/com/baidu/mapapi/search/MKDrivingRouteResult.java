package com.baidu.mapapi.search;

import java.util.List;

/**
 * Stands in for the Baidu map SDK's driving route result (not served on Maven Central): the
 * start and end asked for and the plans found between them.
 */
public class MKDrivingRouteResult {

	private final MKPlanNode start;
	private final MKPlanNode end;
	private final List<MKRoutePlan> plans;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, List<MKRoutePlan> plans) {
		this.start = start;
		this.end = end;
		this.plans = plans;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
