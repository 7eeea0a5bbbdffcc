/*
 * Serializable bean carrying the fields of one share submission; ShareServiceImpl.sendShare reads
 * every getter and copies each value under its own request key. All fields are plain strings with
 * no validation here, so callers must set whatever the server expects before sending, and unset
 * fields stay null.
 */
package com.symetor.mbs.i_share_core.nt.android.share.model;

import java.io.Serializable;

public class ShareRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	// 固定传02
	private String flag = "02";

	private String content;

	private String productId;

	private String productName;

	private String toWhoCode;

	private String toWhoName;

	private String toWhoNum;

	/**
	 * Free-form string with no format enforced here; sendShare forwards it under the time key.
	 */
	private String time;

	private String toWhoMobile;

	private String userId;

	/**
	 * Held as a string rather than a boolean; sendShare forwards it unchanged under is_anonymous.
	 */
	private String isAnonymous;

	public String getFlag() {
		return flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getToWhoNum() {
		return toWhoNum;
	}

	public void setToWhoNum(String toWhoNum) {
		this.toWhoNum = toWhoNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToWhoCode() {
		return toWhoCode;
	}

	public void setToWhoCode(String toWhoCode) {
		this.toWhoCode = toWhoCode;
	}

	public String getToWhoMobile() {
		return toWhoMobile;
	}

	public void setToWhoMobile(String toWhoMobile) {
		this.toWhoMobile = toWhoMobile;
	}

	public String getToWhoName() {
		return toWhoName;
	}

	public void setToWhoName(String toWhoName) {
		this.toWhoName = toWhoName;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

}
