package com.symetor.aapay.model.entity;

/**
 * AA付款短信验证码发送结果
 */
public class SmsResult {

	private String userIdBj;
	private String amount;
	private String orderNo;
	private String errCode;
	private String errMsg;

	public void setUserIdBj(String userIdBj) {
		this.userIdBj = userIdBj;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
