/*
 * Plain data holder for one periodic signing agreement: its number, date, status, type, amount,
 * remark and name are public fields read and written directly, while the code and the selection
 * flag, false by default, go through accessors.
 */
package com.symetor.account_commodity.signment;

/**
 * 定期签约信息
 * 
 */
public class SignmentInfo {

	/**
	 * 签约协议号
	 */
	public String signmentNo;

	/**
	 * 签约协议日期
	 */
	public String signmentDate;

	/**
	 * 签约协议状态
	 */
	public String signmentStatus;

	/**
	 * 签约协议类型
	 */
	public String signmentType;

	/**
	 * 交易金额
	 */
	public String signmentAmount;

	/**
	 * 交易备注
	 */
	public String signmentRemark;

	/**
	 * 交易币种
	 */
	public String signmentName;

	/**
	 * 交易币种
	 */
	private String signmentCode;

	/**
	 * 选择状态
	 */
	private boolean isSigned = false;

	public boolean isSigned() {
		return isSigned;
	}

	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	public String getSignmentCode() {
		return signmentCode;
	}

	public void setSignmentCode(String signmentCode) {
		this.signmentCode = signmentCode;
	}

}
