package com.solvodor.business.life.payment.message;

/**
 * 挂号服务响应消息
 *
 */
public class RegisterResponse extends JsonBean {
	/**
	 * Response fields are public and keep the message's field names unchanged, so renaming one
	 * would change which value it receives.
	 */
	public String AdmnDept_Position; // 科室位置
	public String FLOWNO;// 流水号
	public String Prpsl_And_Prmpt_Dsc; // 状态描述
	public String Rsrvtn_Itrm_Sn;// 预约顺序号
	public String Rsrvtn_Rgst_ID;// 预约单号

}
