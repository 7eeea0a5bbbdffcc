/*
 * Declares the request parameters for another transaction as public @FormField fields of a
 * DefaultPaymentState subclass. It shares the fixed platform constants with AccountPayRequest. It
 * uses NSKEY, ACCOUNT, CVV and CUST_NAME where that class has SKEY, ACCT_NO and CVV2, and adds
 * SMSCODE with a fixed SMS_FLAG. Non-final fields default to empty strings.
 */
package com.solvodor.business.life.cashier.state;

import com.solvodor.framework.net.annotation.FormField;

//A26220 交易请求参数
public class NetBankPayRequest extends DefaultPaymentState {

    @FormField
    public final String PT_STYLE = "3";
    @FormField
    public final String CCB_IBSVersion = "V5";
    @FormField
    public final String TXCODE = "A26220";
    @FormField
    public final String SERVLET_NAME = "MobileClientMainPlat";
    /**
     * This request carries NSKEY rather than the SKEY field used by AccountPayRequest.
     */
    @FormField
    public String NSKEY = "";

    @FormField
    public final String NETUSER_ID = "non";

    @FormField
    public final String TXFLAG = "A";
    @FormField
    public String ACCOUNT = "";
    @FormField
    public String ACCT_TYPE = "";
    @FormField
    public String MERCHANTID = "";
    @FormField
    public String BRANCHCODE = "";
    @FormField
    public String POSID = "";
    @FormField
    public final String CURCODE = "01";
    @FormField
    public final String FEE = "0.00";
    @FormField(charset = "GBK")
    public String CONTRACT_NO = "";
    @FormField(charset = "GBK")
    public String SEQUENCE_CODE = "";
    @FormField
    public String FUNC_CODE = "";
    @FormField(charset = "GBK")
    public String BILL_NO = "";

    @FormField
    public String BILL_FLAG = "";

    @FormField
    public String PAYMENT = "";

    @FormField
    public String SMSCODE = "";

    /**
     * SMS_FLAG is a fixed literal, unlike SMSCODE above, which the caller fills.
     */
    @FormField
    public final String SMS_FLAG = "A26333";

    @FormField
    public String CCBNETSIGNDATA = "";

    @FormField
    public String EXPIRE = "";
    @FormField(charset = "GBK")
    public String CUST_NAME = "";
    @FormField
    public String CVV = "";
    @FormField
    public String Z = "";
    @FormField
    public String CCB_PWD_MAP_GIGEST = "";
    @FormField
    public String SIGN_BRAN = "";

    @FormField(charset = "GBK")
    public String REMARK1 = "";
    @FormField(charset = "GBK")
    public String NAME = "";
    @FormField
    public String ID_TYPE = "";
    @FormField(charset = "GBK")
    public String ID = "";
    /**
     * EMAIL and POS set charset = "GBK" here, whereas AccountPayRequest declares both without a
     * charset.
     */
    @FormField(charset = "GBK")
    public String EMAIL = "";
    @FormField
    public String PHONE = "";
    @FormField(charset = "GBK")
    public String POS = "";
    @FormField(charset = "GBK")
    public String ADD = "";

    /**
     * VIEW_FLAG is fixed at "2" and has no counterpart in the other two requests.
     */
    @FormField
    public final String VIEW_FLAG = "2";
    @FormField
    public String INOU_ITM_NO = "";
    @FormField
    public String SIGN_BRANCH = "";
    @FormField
    public String FLOWNO = "";
    /**
     * LEVYTYPE is fixed at "1", unlike the "3" in AccountPayRequest.
     */
    @FormField
    public final String LEVYTYPE = "1";
}
