/*
 * Organisation query under transaction code YYBK21, sending PRODUCT_ID and ORG_REG, both empty by
 * default.
 */
package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 机构查询
 */
public class OrgQueryRequest extends RequestBase {
    @DataModel.Param
    public String PRODUCT_ID = "";

    @DataModel.Param
    public String ORG_REG = "";

    {
        TXCODE = "YYBK21";
    }
}
