/*
 * Serializable pair of integers with a text label, which BranchDetail uses for queue information:
 * the VIP count, the normal count and the refresh time are read from start, end and label.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;

public class TimeRange implements Serializable {
	private static final long serialVersionUID = 4887095751875519443L;
	private int start;
	private int end;
	private String label;

	public int getEnd() {
		return end;
	}

	public String getLabel() {
		return label;
	}

	public int getStart() {
		return start;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/** VIP 排队人数（即 start） */
	public int getVipCount() {
		return start;
	}

	/** 普通排队人数（即 end） */
	public int getNormalCount() {
		return end;
	}

	/** 排队信息刷新时间（即 label） */
	public String getUpdateTime() {
		return label;
	}
}
