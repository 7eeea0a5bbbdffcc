package com.symetor.dataCollection.entity;

import com.symetor.dataCollection.entity.db.EADBField;

/**
 * 错误记录
 */
public class ERR extends BaseEntity {
	@EADBField(fieldName = "ERRORNO")
	private String errorNo;
	@EADBField(fieldName = "ERRORDESC")
	private String errorDesc;
	@EADBField(fieldName = "HAPPENTIME")
	private String happenTime;

	public String getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(String happenTime) {
		this.happenTime = happenTime;
	}
}
