/*
 * Name verification request under transaction code YYBK00, carrying the customer name, certificate
 * type and ID, phone and PT_CONFIRM_PWD, each an empty string until set.
 */
package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 实名信息校验
 */
public class NameVerifyRequest extends RequestBase {
    @DataModel.Param
    public String CUST_NAME = "";

    @DataModel.Param
    public String CERT_TYPE = "";

    @DataModel.Param
    public String IDENTIFY_ID = "";

    @DataModel.Param
    public String PHONE = "";

    @DataModel.Param
    public String PT_CONFIRM_PWD = "";

    {
        TXCODE = "YYBK00";
    }
}
