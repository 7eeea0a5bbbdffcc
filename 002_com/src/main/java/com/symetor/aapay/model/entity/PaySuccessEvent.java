package com.symetor.aapay.model.entity;

/**
 * AA付款（开通钱包）成功结果
 */
public class PaySuccessEvent {

	private String userIdBj;
	private String errCode;
	private String errMsg;

	public void setUserIdBj(String userIdBj) {
		this.userIdBj = userIdBj;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
