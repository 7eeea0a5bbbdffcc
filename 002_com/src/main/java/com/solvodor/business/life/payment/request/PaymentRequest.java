package com.solvodor.business.life.payment.request;

import com.solvodor.business.life.payment.message.CcbRequest;

/**
 * 缴费支付请求（A26100）：各字段即同名请求参数
 */
public class PaymentRequest extends CcbRequest {

	public String ACCNAME;
	public String ADD;
	public String BILL_CODE;
	public String BILL_FLAG;
	public String BILL_NO;
	public String BUSN_FLAG;
	public String CCBPARAM;
	public String CONTRACT_NO;
	public String CURCODE;
	public String DETAIL;
	public String EMAIL;
	public String FEE;
	public String FUNC_CODE;
	public String ID;
	public String ID_TYPE;
	public String INOU_ITM_NO;
	public String LEVYTYPE;
	public String MAC;
	public String MERCHANTID;
	public String NAME;
	public String NETUSER_ID;
	public String OUT_ACCNO;
	public String PAYMENT;
	public String PHONE;
	public String POS;
	public String POSID;
	public String REMARK1;
	public String REMARK2;
	public String REPAY_FLAG;
	public String SEQUENCE_CODE;
	public String TXFLAG;
}
