package com.symetor.aapay.data.model;

/**
 * AA收款付款人
 */
public class AAPayContact {

	private String payCstNo;
	private String payIttTm;
	private String cstName;
	private String mobileNo;
	private String payEncAccNo;
	private String payStatus;
	private String payAmt;
	private String payRandomAmt;
	private String ctbAmt;
	private String payEcifCustNo;

	public void setPayCstNo(String payCstNo) {
		this.payCstNo = payCstNo;
	}

	public void setPayIttTm(String payIttTm) {
		this.payIttTm = payIttTm;
	}

	public void setCstName(String cstName) {
		this.cstName = cstName;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setPayEncAccNo(String payEncAccNo) {
		this.payEncAccNo = payEncAccNo;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
	}

	public void setPayRandomAmt(String payRandomAmt) {
		this.payRandomAmt = payRandomAmt;
	}

	public void setCtbAmt(String ctbAmt) {
		this.ctbAmt = ctbAmt;
	}

	public void setPayEcifCustNo(String payEcifCustNo) {
		this.payEcifCustNo = payEcifCustNo;
	}
}
