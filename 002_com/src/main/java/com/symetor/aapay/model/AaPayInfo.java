package com.symetor.aapay.model;

import java.io.Serializable;

/**
 * AA收款活动及付款信息
 */
public class AaPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String custId;
	private String custName;
	private String aaId;
	private String topicName;
	private String initTime;
	private String receiveAccNo;
	private String receiveAccNo434;
	private String initiatorName;
	private String totalPayAmount;
	private String avgPayAmount;
	private String contributeAmount;
	private String totalPayNum;
	private String aaStatus;
	private String payId;
	private String payStatus;
	private String totalRandomAmount;
	private String receiveCustId;
	private String payTotalAmount;
	private String alreadyPayAmount;
	private String paidAmount;
	private String payMode;
	private String receiveEcifCustNo;
	private boolean fromMessage;
	private String payeeName;
	private String amount;
	private String payAmount;
	private String payRandomAmount;
	private String smsParam02;
	private String smsParam04;
	private String payCustName;
	private String payMobile;
	private String payCustId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getAaId() {
		return aaId;
	}

	public void setAaId(String aaId) {
		this.aaId = aaId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getInitTime() {
		return initTime;
	}

	public void setInitTime(String initTime) {
		this.initTime = initTime;
	}

	public void setReceiveAccNo(String receiveAccNo) {
		this.receiveAccNo = receiveAccNo;
	}

	public void setReceiveAccNo434(String receiveAccNo434) {
		this.receiveAccNo434 = receiveAccNo434;
	}

	public String getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public String getTotalPayAmount() {
		return totalPayAmount;
	}

	public void setTotalPayAmount(String totalPayAmount) {
		this.totalPayAmount = totalPayAmount;
	}

	public void setAvgPayAmount(String avgPayAmount) {
		this.avgPayAmount = avgPayAmount;
	}

	public void setContributeAmount(String contributeAmount) {
		this.contributeAmount = contributeAmount;
	}

	public void setTotalPayNum(String totalPayNum) {
		this.totalPayNum = totalPayNum;
	}

	public void setAaStatus(String aaStatus) {
		this.aaStatus = aaStatus;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setTotalRandomAmount(String totalRandomAmount) {
		this.totalRandomAmount = totalRandomAmount;
	}

	public void setReceiveCustId(String receiveCustId) {
		this.receiveCustId = receiveCustId;
	}

	public void setPayTotalAmount(String payTotalAmount) {
		this.payTotalAmount = payTotalAmount;
	}

	public void setAlreadyPayAmount(String alreadyPayAmount) {
		this.alreadyPayAmount = alreadyPayAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setReceiveEcifCustNo(String receiveEcifCustNo) {
		this.receiveEcifCustNo = receiveEcifCustNo;
	}

	public void setFromMessage(boolean fromMessage) {
		this.fromMessage = fromMessage;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public String getAmount() {
		return amount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getPayRandomAmount() {
		return payRandomAmount;
	}

	public String getSmsParam02() {
		return smsParam02;
	}

	public String getSmsParam04() {
		return smsParam04;
	}

	public String getPayCustName() {
		return payCustName;
	}

	public String getPayMobile() {
		return payMobile;
	}

	public String getReceiveAccNo() {
		return receiveAccNo;
	}

	public String getReceiveAccNo434() {
		return receiveAccNo434;
	}

	public String getAvgPayAmount() {
		return avgPayAmount;
	}

	public String getContributeAmount() {
		return contributeAmount;
	}

	public String getTotalPayNum() {
		return totalPayNum;
	}

	public String getAaStatus() {
		return aaStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setPayRandomAmount(String payRandomAmount) {
		this.payRandomAmount = payRandomAmount;
	}

	public void setSmsParam02(String smsParam02) {
		this.smsParam02 = smsParam02;
	}

	public void setSmsParam04(String smsParam04) {
		this.smsParam04 = smsParam04;
	}

	public void setPayCustName(String payCustName) {
		this.payCustName = payCustName;
	}

	public void setPayMobile(String payMobile) {
		this.payMobile = payMobile;
	}

	public void setPayCustId(String payCustId) {
		this.payCustId = payCustId;
	}

	public String getPayCustId() {
		return payCustId;
	}
}
