/*
 * Holds one detail entry as public strings and is Serializable, so lists of it can ride inside a
 * GroupListResponse passed as an Intent extra.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

import java.io.Serializable;

/**
 * <pre>
 * 社保信息明细详情
 * </pre>
 */
public class GroupDetail extends JsonBean implements Serializable {
	private static final long serialVersionUID = 1302323500217582177L;
	public String Entrst_Prj_ID;// 委托缴费项目编号
	public String Cst_Nm;
	public String Dtl_Adr;
	public String TrdPCt_Crdt_TpCd;// 身份证类型
	public String TrdPCt_Crdt_No;// 身份证号码
	public String TelCtcMod_No;// 手机号码
	public String Pst_Adr_ID;
	public String Rmrk4;
	public String Rmrk5;
	public String Rmrk6;
	public String Sign_Dt;
	public String MpltTm;
}
