/*
 * Declares a shorter request as public @FormField fields of a DefaultPaymentState subclass. The
 * platform constants are final, and the account, amount, merchant and bill fields start empty for
 * the caller to fill.
 */
package com.solvodor.business.life.cashier.state;

import com.solvodor.framework.net.annotation.FormField;

//A26303 交易请求参数
public class SmsPayRequest extends DefaultPaymentState {

    @FormField
    public final String TXCODE = "A26303";
    @FormField
    public final String PT_STYLE = "3";
    @FormField
    public final String CCB_IBSVersion = "V5";
    @FormField
    public final String SERVLET_NAME = "MobileClientMainPlat";
    @FormField
    public final String TXFLAG = "A";
    @FormField
    public String ACCOUNT = "";
    @FormField
    public String PAYMENT = "";
    @FormField
    public final String CURCODE = "01";
    @FormField
    public String MERCHANTID = "";
    @FormField
    public String POSID = "";
    @FormField
    public String MERBRANCH = "";
    //还款标志
    @FormField
    public String REPAY_FLAG = "";
    @FormField
    public String FUNC_CODE = "";
    /**
     * BILL_NO sets no charset here, unlike the other two requests.
     */
    @FormField
    public String BILL_NO = "";
    /**
     * PT_CONFIRM_PWD appears only in this request.
     */
    @FormField
    public String PT_CONFIRM_PWD = "";
}
