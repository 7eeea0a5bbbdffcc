/*
 * Product query under transaction code YYBK02, sending PRODUCT_ID and ORG_CITY, both empty by
 * default.
 */
package com.solvodor.business.app.request;

import com.solvodor.framework.data.DataModel;

/**
 * 产品查询
 */
public class ProductQueryRequest extends RequestBase {
    @DataModel.Param
    public String PRODUCT_ID = "";

    @DataModel.Param
    public String ORG_CITY = "";

    {
        TXCODE = "YYBK02";
    }
}
