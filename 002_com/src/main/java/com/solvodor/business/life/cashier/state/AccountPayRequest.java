/*
 * Declares the request parameters for one transaction as public fields of a DefaultPaymentState
 * subclass, each marked @FormField. Final fields have fixed literal values that no caller can
 * change. The other fields start as empty strings for the caller to fill, so an unfilled field is
 * empty rather than null.
 */
package com.solvodor.business.life.cashier.state;

import com.solvodor.framework.net.annotation.FormField;

//A26125 交易请求参数
public class AccountPayRequest extends DefaultPaymentState {

    /**
     * These final constants hold the same value in every instance; changing one means editing this
     * declaration.
     */
    @FormField
    public final String PT_STYLE = "3";
    @FormField
    public final String CCB_IBSVersion = "V5";
    @FormField
    public final String TXCODE = "A26125";
    @FormField
    public final String SERVLET_NAME = "MobileClientMainPlat";
    /**
     * The user, branch and session-key values start empty, so they stay empty unless the caller
     * sets them.
     */
    @FormField
    public String USERID = "";
    @FormField
    public String BRANCHID = "";
    @FormField
    public String SKEY = "";
    @FormField
    public String ACCT_NO = "";
    @FormField
    public String ACCT_TYPE = "";

    @FormField
    public String BILL_FLAG = "";
    /**
     * Only some fields set charset = "GBK" in the annotation: BILL_NO, CONTRACT_NO, ADD, ID, NAME,
     * SEQUENCE_CODE and REMARK1 to REMARK4. EMAIL and POS set none here.
     */
    @FormField(charset = "GBK")
    public String BILL_NO = "";
    @FormField
    public String BUSN_FLAG = "";
    @FormField(charset = "GBK")
    public String CONTRACT_NO = "";
    @FormField
    public final String CURCODE = "01";
    @FormField
    public String EXPIRE = "";

    //CVV2
    @FormField
    public String CVV2 = "";

    @FormField(charset = "GBK")
    public String ADD = "";

    @FormField
    public String EMAIL = "";

    @FormField(charset = "GBK")
    public String ID = "";

    @FormField
    public String ID_TYPE = "";

    @FormField(charset = "GBK")
    public String NAME = "";

    @FormField
    public String PHONE = "";

    @FormField
    public String POS = "";

    @FormField
    public String FBRANCHCODE = "";

    /**
     * FEE is fixed at "0.00" and cannot be set per request.
     */
    @FormField
    public final String FEE = "0.00";

    @FormField
    public String FLOWNO = "";

    @FormField
    public String FUNC_CODE = "";

    @FormField
    public String INOU_ITM_NO = "";

    /**
     * LEVYTYPE is fixed at "3" here, while NetBankPayRequest fixes it at "1".
     */
    @FormField
    public final String LEVYTYPE = "3";

    @FormField
    public String MERBRANCH = "";

    @FormField
    public String MERCHANTID = "";

    @FormField
    public final String NETUSER_ID = "non";

    //订单号
    @FormField
    public String ORDERID = "";

    @FormField
    public String PAYMENT = "";

    @FormField
    public String POSID = "";

    @FormField(charset = "GBK")
    public String REMARK1 = "";
    @FormField(charset = "GBK")
    public String REMARK2 = "";
    @FormField(charset = "GBK")
    public String REMARK3 = "";
    @FormField(charset = "GBK")
    public String REMARK4 = "";

    //还款标志
    @FormField
    public String REPAY_FLAG = "";
    @FormField(charset = "GBK")
    public String SEQUENCE_CODE = "";

    @FormField
    public final String TXFLAG = "A";

    @FormField
    public String Z = "";

    @FormField
    public String CCB_PWD_MAP_GIGEST = "";

    @FormField
    public String SMSCODE_1 = "";

    @FormField
    public String CCBNETSIGNDATA = "";
}
