/*
 * Response bean for a social-insurance payment whose five string fields are read through the
 * shared PARSER.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

/**
 * 社保缴费
 * 
 *
 */
public class SocialSecurityResponse extends JsonBean {
	
	public String EtrUnt_Jrnl_No;//委托单位流水号
	public String SRP_Txn_Dt;//前置渠道交易日期
	public String SRP_TxnSrlNo;//前置流水号
	public String Vchr_Prt_Ind;//领票打印标志
	public String Inv_Prt_Ind;//打印发票标志
	/**
	 * Built once when the class loads and shared by all callers; its type parameter makes parse
	 * results SocialSecurityResponse.
	 */
	public static final JsonBean.ResponseParser<SocialSecurityResponse> PARSER = new JsonBean.JsonBeanParser<SocialSecurityResponse>(SocialSecurityResponse.class);
}
