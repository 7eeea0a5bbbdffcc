/*
 * Holds one signed plan row as parsed by the list screen, with every field kept as a string. It is
 * Serializable so it can be passed as the "detaileBean" Intent extra from the list to the detail
 * screen and on to the cancel screen. The parser sets prodCode and totalWeight, but this class has
 * no getters for them, so the screens cannot read them.
 */
package com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query;

import java.io.Serializable;

public class PlanDetailBean implements Serializable{
	
	/*定投计划号*/
	private String stvNo;
	/*签约日*/
	private String txDate;
	/*生效日*/
	private String startDate;
	/*产品代码*/
	private String prodCode;
	/*产品名称*/
	private String prodName;
	/*定投周期选择(1日定，2月定)*/
	private String periodFlag;
	/*定投周期*/
	private String period;
	/*定投时间*/
	private String periodTime;
	/*定投方式(1重量，2金额)*/
	private String methodFlag;
	/* 定投重量*/
	private String weight;
	/*定投金额*/
	private String amount;
	/*定投状态(0有效)*/
	private String status;
	/*定投总重量*/
	private String totalWeight;

	public String getStvNo() {
		return stvNo;
	}

	public void setStvNo(String stvNo) {
		this.stvNo = stvNo;
	}

	public String getTxDate() {
		return txDate;
	}

	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getPeriodFlag() {
		return periodFlag;
	}

	public void setPeriodFlag(String periodFlag) {
		this.periodFlag = periodFlag;
	}

	/**
	 * The list screen has already removed any leading zero, as in "05" becoming "5". The value
	 * fills the number in 每N日 and 每月N日 text.
	 */
	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * Holds the time after the list screen has inserted the colon, as in "09:30", or the received
	 * text if it already had a colon or was empty.
	 */
	public String getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(String periodTime) {
		this.periodTime = periodTime;
	}

	public String getMethodFlag() {
		return methodFlag;
	}

	public void setMethodFlag(String methodFlag) {
		this.methodFlag = methodFlag;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Only "0" counts as active: the list shows 有效 and the detail screen keeps its two buttons.
	 * Any other value hides the buttons.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalWeight(String totalWeight) {
		this.totalWeight = totalWeight;
	}

}
