package com.symetor.dataCollection.entity;

import com.symetor.dataCollection.entity.db.EADBField;

/**
 * 登录记录
 */
public class LGI extends BaseEntity {
	@EADBField(fieldName = "CHANNELID")
	private String channelID;
	@EADBField(fieldName = "USERID")
	private String userID;
	@EADBField(fieldName = "LOGINTIME")
	private String loginTime;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
