/*
 * Carries the details of a hospital registration payment as string fields of a JsonBean: patient
 * identity, insurance choice, paying account, appointment, fees and hospital. One parser is shared
 * and reached through getParser.
 */
package com.solvodor.business.life.payment.message;

public class PaymentInfo2 extends JsonBean {

	// 科室名称
	public String Lvl2_Wbt_Dept_Nm	;

	// 证件号码
	public String Crdt_No			;

	// 证件类型
	public String Crdt_TpCd_DES		;

	// 姓名
	public String Cst_Nm			;

	//------------------------------------------------------------------------

	// 是否医保
	public String isyibao			;

	// 医保地点
	public String yibaopalce	    ;

	// 支付账号
	public String payAcc	        ;	

	//------------------------------------------------------------------------

	// 预约日期
	public String Rsrvtn_Itrm_Dt	;

	// 签名信息
	public String CCBNETSIGNDATA	;

	// 订单号
	public String Doctor_Order_ID	;

	//------------------------------------------------------------------------

	// 挂号费
	public String FEE				;

	// 金额
	public String PAYMENT			;

	// 备注
	public String RMAK				;

	// 合计
	public String TOTALAMT			;

	// 医生姓名
	public String Doctor_Nm	        ;

	// 预约时段标志
	public String Rsrvtn_Tm_Flag	;	

	// 医院名称
	public String Hosp_Nm	        ;

	// 挂号类型代码
	public String Rgst_TpCd	;

	//------------------------------------------------------------------------
	private final static ResponseParser<PaymentInfo2> PARSER = new JsonBeanParser<PaymentInfo2>(PaymentInfo2.class);
	/**
	 * Returns the single parser created once when the class loads, so every caller shares one
	 * instance. Amounts such as FEE, PAYMENT and TOTALAMT stay strings, so callers do any numeric
	 * conversion.
	 */
	public static ResponseParser<PaymentInfo2> getParser() {
		return PARSER;
	}
}
