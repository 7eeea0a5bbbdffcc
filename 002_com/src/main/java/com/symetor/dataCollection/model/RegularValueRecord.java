package com.symetor.dataCollection.model;

/**
 * 页面号映射表（UDV）的一行：客户端页面号对应的采集页面号
 */
public class RegularValueRecord {
	private int id;
	private String appName;
	private String platform;
	private String timeStamp;
	private String clientPageId;
	private String pageId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getClientPageId() {
		return clientPageId;
	}

	public void setClientPageId(String clientPageId) {
		this.clientPageId = clientPageId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/** 映射到的采集页面号 */
	public String getValue() {
		return pageId;
	}
}
