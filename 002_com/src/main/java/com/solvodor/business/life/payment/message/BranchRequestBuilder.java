/*
 * A CcbRequest subclass that redeclares the transaction, signature, user and branch fields.
 */
package com.solvodor.business.life.payment.message;

public class BranchRequestBuilder extends CcbRequest {
	
	public String V_TXCODE;
	
	public String SIGNDATA;

	public String USERID	= /* 银行用户号  */null;
	public String BRANCHID	= /* 银行地区分行号 */null;

}
