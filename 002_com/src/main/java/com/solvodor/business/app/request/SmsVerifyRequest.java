/*
 * SMS verification request under transaction code YYBK01. It has the same identity, FLOWID,
 * PHONE_CODE and SK fields as the confirmation request plus RETURN_GROP_SHOW, each an empty string
 * until a caller fills it.
 */
package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 短信校验
 */
public class SmsVerifyRequest extends RequestBase {
    @DataModel.Param
    public String CUST_NAME = "";

    @DataModel.Param
    public String CERT_TYPE = "";

    @DataModel.Param
    public String IDENTIFY_ID = "";

    @DataModel.Param
    public String PHONE = "";

    @DataModel.Param
    public String FLOWID = "";

    @DataModel.Param
    public String PHONE_CODE = "";

    @DataModel.Param
    public String RETURN_GROP_SHOW = "";

    @DataModel.Param
    public String SK = "";

    {
        TXCODE = "YYBK01";
    }
}
