package com.symetor.aapay.data.model;

import java.util.List;

/**
 * AA收款记录
 */
public class AAPayRecord {

	private String aaId;
	private String topcAvyNm;
	private String rcvAccNo;
	private String rcvAccNo434;
	private String totPymtAmt;
	private String applyRandomAmt;
	private String payedNum;
	private String ittTm;
	private String aaStatus;
	private String aaCustNm;
	private String aaIfTime;
	private String totPayNum;
	private String revAmt;
	private String aaType;
	private String avgPymtAmt;
	private String rcvMobile;
	private List<AAPayContact> contacts;

	public void setAaId(String aaId) {
		this.aaId = aaId;
	}

	public void setTopcAvyNm(String topcAvyNm) {
		this.topcAvyNm = topcAvyNm;
	}

	public void setRcvAccNo(String rcvAccNo) {
		this.rcvAccNo = rcvAccNo;
	}

	public void setRcvAccNo434(String rcvAccNo434) {
		this.rcvAccNo434 = rcvAccNo434;
	}

	public void setTotPymtAmt(String totPymtAmt) {
		this.totPymtAmt = totPymtAmt;
	}

	public void setApplyRandomAmt(String applyRandomAmt) {
		this.applyRandomAmt = applyRandomAmt;
	}

	public void setPayedNum(String payedNum) {
		this.payedNum = payedNum;
	}

	public void setIttTm(String ittTm) {
		this.ittTm = ittTm;
	}

	public void setAaStatus(String aaStatus) {
		this.aaStatus = aaStatus;
	}

	public void setAaCustNm(String aaCustNm) {
		this.aaCustNm = aaCustNm;
	}

	public void setAaIfTime(String aaIfTime) {
		this.aaIfTime = aaIfTime;
	}

	public void setTotPayNum(String totPayNum) {
		this.totPayNum = totPayNum;
	}

	public void setRevAmt(String revAmt) {
		this.revAmt = revAmt;
	}

	public void setAaType(String aaType) {
		this.aaType = aaType;
	}

	public void setAvgPymtAmt(String avgPymtAmt) {
		this.avgPymtAmt = avgPymtAmt;
	}

	/** 收款人手机号 */
	public String getMobile() {
		return rcvMobile;
	}

	public void setRcvMobile(String rcvMobile) {
		this.rcvMobile = rcvMobile;
	}

	public void setContacts(List<AAPayContact> contacts) {
		this.contacts = contacts;
	}
}
