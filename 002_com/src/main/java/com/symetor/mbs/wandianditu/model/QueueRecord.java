/*
 * Serializable queue record with a serial number, creation date, branch code, wait count, sequence
 * and window name. The time-slot accessors reuse these fields: begin time is stored in serialNo,
 * end time in branchCode, and display text in windowName. A record used as a period slot therefore
 * shares storage with one used as a ticket record.
 */
package com.symetor.mbs.wandianditu.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 取票记录
 */
public class QueueRecord implements Serializable {
	private static final long serialVersionUID = 9194125727207306104L;
	private String serialNo;
	private Date createdAt;
	private String branchCode;
	private int waitCount;
	private int sequence;
	private String windowName;

	public String getSerialNo() {
		return serialNo;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public String getWindowName() {
		return windowName;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public void setWaitCount(int waitCount) {
		this.waitCount = waitCount;
	}

	public void setWindowName(String windowName) {
		this.windowName = windowName;
	}

	/** 时段开始时间（存于 serialNo） */
	public String getBeginTime() {
		return serialNo;
	}

	/**
	 * Writes the same field as setSerialNo, so whichever of the two is called last wins.
	 */
	public void setBeginTime(String beginTime) {
		this.serialNo = beginTime;
	}

	/** 时段结束时间（存于 branchCode） */
	public String getEndTime() {
		return branchCode;
	}

	public void setEndTime(String endTime) {
		this.branchCode = endTime;
	}

	/** 时段显示文字（即 windowName） */
	public void setShowTime(String showTime) {
		this.windowName = showTime;
	}
}
