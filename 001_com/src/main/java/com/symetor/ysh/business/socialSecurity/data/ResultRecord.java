/*
 * A result record whose string fields are filled by the shared PARSER. PARSER is a JsonBeanParser
 * built once when the class initializes and reused for every response.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;

public class ResultRecord extends JsonBean
{
    public static final ResponseParser<ResultRecord> PARSER = new JsonBeanParser<>(ResultRecord.class);

    public String TrdPCt_ID_Fst_ID;
    /** 打印标志 */
    public String Suit_Print_Flag;
    public String Vld_CODt;
    public String TrdPtSRRCstAR_SN;
    /** 备注1 */
    public String Rmrk1;
}
