/*
 * Fields for an SMS verification code request. AccountPaySmsOptions sends ACCT_NO, AMOUNT,
 * SUBMOBILE, CCBNETSIGNDATA, PHFLAG and CZMOBILE to ask for the code.
 */
package com.solvodor.business.life.payment.message;

import com.solvodor.framework.request.FrameworkRequest;

/**
 * 短信验证码请求
 */
public class SmsRequest extends FrameworkRequest {
	public String SUBMOBILE;// 移动电话号码
	/**
	 * MOBILE is the number shown to the user, not one of the values sent.
	 */
	public String		MOBILE;
	public String ORDERID;// 订单号
	public String CCBNETSIGNDATA;// 网银签名数据
	public String ACCT_NO;// 账号
	public String PHFLAG;
	public String CZMOBILE;
	public String TXFLAG;
	public String AMOUNT;
	public String SMSNO;
}
