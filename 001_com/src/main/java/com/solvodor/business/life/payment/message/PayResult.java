/*
 * A JsonBean of payment transaction result fields, each kept as a plain string with no parsing or
 * checks.
 */
package com.solvodor.business.life.payment.message;

public class PayResult extends JsonBean {

	public String	Apd_Inf;
	public String	AcBa;
	public String	Cst_Nm;
	public String	EtrUnt_Jrnl_No;
	public String	SRP_TxnSrlNo;
	public String	Tprt_Dt;
	public String	SRP_Txn_Dt;
	public String	HpnAm;
	public String	Exec_Data;
	
}
