/*
 * Holds the reply to a pay call: status text, appointment sequence and number, department position
 * and flow number, each kept as a string.
 */
package com.solvodor.business.life.payment.message;

/**
* @ClassName: PayResponse
* @Description: 支付返回结果
*/
public class PayResponse extends JsonBean {

	// 状态描述
    public String      Prpsl_And_Prmpt_Dsc	    ;

    // 预约顺序号
    public String      Rsrvtn_Itrm_Sn	        ;

    // 预约单号
    public String      Rsrvtn_Rgst_ID	        ;

	// 科室位置
    public String      AdmnDept_Position	    ;

	// 流水号
    public String	    FLOWNO   	; 

	/**
	 * Shared parser that turns a response into a PayResponse by handing this class to the generic
	 * JsonBean parser.
	 */
	public static ResponseParser<PayResponse> PARSER =
        new JsonBeanParser<PayResponse>(PayResponse.class);
}
