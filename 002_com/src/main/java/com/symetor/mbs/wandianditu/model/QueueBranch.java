/*
 * Queue branch as returned by the branch detail request. It holds queue, desk and region details,
 * open and active flags, a page flag, a status detail, current and waiting queue summaries, and
 * the list of selectable businesses. Several convenience getters are aliases over other fields,
 * not separate data.
 */
package com.symetor.mbs.wandianditu.model;

import java.util.List;

/**
 * 排队网点
 */
public class QueueBranch extends BaseEntity2 {
	private static final long serialVersionUID = 7007311394895827933L;
	private String queueTitle;
	private String queueType;
	private String branchNo;
	private String businessType;
	private String deskNo;
	private String counterNo;
	private String region;
	private String note;
	private boolean open;
	private boolean active;
	/**
	 * QueuingController compares this with FSWD001, FSWD002 and FSWD005. Any other value,
	 * including null, leads to an error toast.
	 */
	private String pageFlag;
	private QueueStatus detail;
	private QueueSummary currentQueue;
	private QueueSummary waitingQueue;
	/**
	 * When this list is null or empty, the controller refuses to open the business-select popup.
	 */
	private List<Business> services;

	public List<Business> getServices() {
		return services;
	}

	public String getNote() {
		return note;
	}

	public String getBranchNo() {
		return branchNo;
	}

	public String getRegion() {
		return region;
	}

	public String getQueueType() {
		return queueType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getDeskNo() {
		return deskNo;
	}

	public String getCounterNo() {
		return counterNo;
	}

	public QueueStatus getDetail() {
		return detail;
	}

	public QueueSummary getCurrentQueue() {
		return currentQueue;
	}

	public QueueSummary getWaitingQueue() {
		return waitingQueue;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isActive() {
		return active;
	}
	
	public String getPageFlag() {
		return pageFlag;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
	public void setQueueTitle(String queueTitle) {
		this.queueTitle = queueTitle;
	}

	public void setServices(List<Business> services) {
		this.services = services;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}

	public void setCounterNo(String counterNo) {
		this.counterNo = counterNo;
	}

	public void setDetail(QueueStatus detail) {
		this.detail = detail;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCurrentQueue(QueueSummary currentQueue) {
		this.currentQueue = currentQueue;
	}

	public void setWaitingQueue(QueueSummary waitingQueue) {
		this.waitingQueue = waitingQueue;
	}

	public void setPageFlag(String pageFlag) {
		this.pageFlag = pageFlag;
	}

	/** 网点名称（即 label） */
	public String getNetName() {
		// getNetName, getName and getBranchName all return the same inherited label. The
		// controller's completeness check requires this label to be non-null on a ticket's branch.
		return getLabel();
	}

	public String getName() {
		return getLabel();
	}

	public String getBranchName() {
		return getLabel();
	}

	/** 网点 ID（即 id） */
	public int getNetId() {
		return getId();
	}

	/** 网点电话（存于 queueType） */
	public String getPhone() {
		// setQueueType also changes what getPhone returns, because both use one field.
		return queueType;
	}

	/** 是否支持实时预约取号（即 active） */
	public boolean isRealTimeQueue() {
		return isActive();
	}

	/** 是否支持选择时间预约（即 open） */
	public boolean isOptionTimeQueue() {
		return isOpen();
	}
}
