/*
 * Parameter holder for a secured request in which every field is marked @Param and starts as null,
 * leaving the caller to fill what it needs. Only SIGNDATA declares GBK as its encoding.
 */
package com.solvodor.business.life.payment.message;

import com.solvodor.business.life.payment.base.BaseRequest;

public class SecureRequest extends BaseRequest {

	@Param
	public String /* 交易代码 */TXCODE;
	@Param
	public String /* 网银版本 */CCB_IBSVersion;
	@Param
	public String /* 前台接入方式 */PT_STYLE;

	@Param
	public String /* 客户端应用程序版本号 */VERSION_NAME;
	@Param
	public String /* 请求Servlet的名字 */SERVLET_NAME;
	@Param
	public String /* 银行地区分行号 */BRANCHID;
	@Param
	public String /* 银行用户号 */USERID;
	@Param
	public String /* 自定义域名称 */SKEY;
	/*
	 * TXCODE内容
	 */
	@Param
	public String V_TXCODE;
	@Param
	public String SMSNO;
	@Param
	public String ISMBS;
	@Param(encoding = "GBK")
	public String SIGNDATA;
}
