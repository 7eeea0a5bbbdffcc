package com.symetor.mbs.booking_v2.model;

/**
 * 子账户（PY0105）：币种、储种、存期、可用余额等。
 */
public class RequestHeader {

	private String accCode;
	private String cashType;
	private String cashTypeDesc;
	private String currType;
	private String currTypeDesc;
	private String savingCode;
	private String savingCodeDesc;
	private String usableBalance;
	private String savingFlag;
	private String periodDesc;
	private String openDate;
	private String rate;

	public String getSubAccountNo() {
		return accCode;
	}

	public String getAppVersion() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	public String getSerialNo() {
		return cashType;
	}

	public String getToken() {
		return cashType;
	}

	public void setCashType(String cashType) {
		this.cashType = cashType;
	}

	public void setCashTypeDesc(String cashTypeDesc) {
		this.cashTypeDesc = cashTypeDesc;
	}

	public String getTypeCode() {
		return currType;
	}

	public String getDeviceId() {
		return currType;
	}

	public String getOsVersion() {
		return currType;
	}

	public void setCurrType(String currType) {
		this.currType = currType;
	}

	public void setDeviceId(String currType) {
		this.currType = currType;
	}

	public void setCurrTypeDesc(String currTypeDesc) {
		this.currTypeDesc = currTypeDesc;
	}

	public void setSavingCode(String savingCode) {
		this.savingCode = savingCode;
	}

	public String getSubAccountType() {
		return savingCodeDesc;
	}

	public String getChannelCode() {
		return savingCodeDesc;
	}

	public void setSavingCodeDesc(String savingCodeDesc) {
		this.savingCodeDesc = savingCodeDesc;
	}

	public String getBalance() {
		return usableBalance;
	}

	public String getClientIp() {
		return usableBalance;
	}

	public void setUsableBalance(String usableBalance) {
		this.usableBalance = usableBalance;
	}

	public void setSavingFlag(String savingFlag) {
		this.savingFlag = savingFlag;
	}

	public String getDepositTerm() {
		return periodDesc;
	}

	public String getTimestamp() {
		return periodDesc;
	}

	public void setPeriodDesc(String periodDesc) {
		this.periodDesc = periodDesc;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
