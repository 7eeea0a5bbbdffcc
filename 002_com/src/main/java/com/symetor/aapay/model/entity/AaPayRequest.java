package com.symetor.aapay.model.entity;

/**
 * AA付款请求参数
 */
public class AaPayRequest {

	private String branchIdBj;
	private String orderNo;
	private String userIdBj;
	private String appId;
	private String appNameBj;
	private String payName;
	private String payAccount;
	private String recvAccount;
	private String recvName;
	private String amount;
	private String currCode;
	private String currIden;
	private String password;
	private String smsCode;
	private String queryType;
	private String remark;

	public String getBranchIdBj() {
		return branchIdBj;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getUserIdBj() {
		return userIdBj;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppNameBj() {
		return appNameBj;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public String getRecvAccount() {
		return recvAccount;
	}

	public String getRecvName() {
		return recvName;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrCode() {
		return currCode;
	}

	public String getCurrIden() {
		return currIden;
	}

	public String getPassword() {
		return password;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getQueryType() {
		return queryType;
	}

	public String getRemark() {
		return remark;
	}
}
