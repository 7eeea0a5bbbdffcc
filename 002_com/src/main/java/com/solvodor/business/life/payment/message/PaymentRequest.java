/*
 * Payment submission parameters, each marked with @Param. The optional fields default to empty
 * strings and the currency code to "01", while the constructor fixes TXCODE.
 */
package com.solvodor.business.life.payment.message;

import com.solvodor.business.life.payment.base.BaseRequest;

public class PaymentRequest extends BaseRequest {

	@Param
	public final String	TXCODE;

	@Param
	public String	/* 账号或合同号 */ACCOUNT		= "";
	@Param
	public String	MERBRANCH	= "";
	@Param
	public String	/* 缴费通知详细信息; */BILL_ITEM	= "";
	@Param
	public String	/* 总金额; */PAYMENT		= "";
	@Param
	public String	/* 币种; */CURCODE		= "01";
	@Param
	public String	/* 缴费通知号码; */BILL_CODE	= "";
	@Param
	public String	TXFLAG		= "";
	@Param
	public String	MERCHANTID	= "";
	@Param
	public String	/* 缴费流水号; */ORDERID	= "";
	@Param
	public String/* 应用密码; */PT_CONFIRM_PWD	= "";
	@Param
	public String/* 银行直联客户所属地区分行号; */BRANCHID	= "";
	@Param(encoding = "GBK")
	public String CCBPARAM			= "";

	public PaymentRequest() {
		// TXCODE is final, so every instance carries this one transaction code.
		TXCODE = "A26203";
	}

}
