/*
 * SMS confirmation request under transaction code YYBK20. Besides the customer identity and phone,
 * it carries FLOWID, PHONE_CODE and SK, and all are strings that start empty.
 */
package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 发送短信确认
 */
public class SmsConfirmRequest extends RequestBase {
    @DataModel.Param
    public String CERT_TYPE = "";

    @DataModel.Param
    public String IDENTIFY_ID = "";

    @DataModel.Param
    public String CUST_NAME = "";

    @DataModel.Param
    public String PHONE = "";

    @DataModel.Param
    public String FLOWID = "";

    @DataModel.Param
    public String PHONE_CODE = "";

    @DataModel.Param
    public String SK = "";

    {
        TXCODE = "YYBK20";
    }
}
