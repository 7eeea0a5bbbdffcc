package com.symetor.dataCollection.entity;

import com.symetor.dataCollection.entity.db.EADBField;

/**
 * 启动记录
 */
public class STU extends BaseEntity {
	@EADBField(fieldName = "ISFIRST")
	private String isFirst;
	@EADBField(fieldName = "STARTUPTIME")
	private String startupTime;

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getStartupTime() {
		return startupTime;
	}

	public void setStartupTime(String startupTime) {
		this.startupTime = startupTime;
	}
}
