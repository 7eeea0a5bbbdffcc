/*
 * Booking application request under transaction code YYBK11, whose @DataModel.Param fields default
 * to empty strings. The second constructor fills the booking, product and organisation fields from
 * an ExchangeBookingInfo, and callers set the customer identity fields separately.
 */
package com.solvodor.business.app.request;

import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.framework.data.DataModel;

/**
 * 预约申请
 */
public class BookingRequest extends RequestBase {
    @DataModel.Param
    public String FUNC_NO = "";

    @DataModel.Param
    public String CERT_TYPE = "";

    @DataModel.Param
    public String IDENTIFY_ID = "";

    @DataModel.Param
    public String CUST_NAME = "";

    @DataModel.Param
    public String PHONE = "";

    @DataModel.Param
    public String BOKING_ID = "";

    @DataModel.Param
    public String BOOKING_CODE = "";

    @DataModel.Param
    public String PRODUCT_ID = "";

    @DataModel.Param
    public String BOOKING_NUM = "";

    @DataModel.Param
    public String BOOKING_DATE = "";

    @DataModel.Param
    public String ORG_CODE = "";

    @DataModel.Param
    public String ORG_PRO_ID = "";

    @DataModel.Param
    public String ORG_CITY_ID = "";

    @DataModel.Param
    public String ORG_COUNTY_ID = "";

    public String idTypeDesc;

    public String coinName;

    public String branchName;

    {
        // The instance initializer runs after RequestBase's field initializers and before either
        // constructor body, so every BookingRequest starts with this transaction code.
        TXCODE = "YYBK11";
    }

    public BookingRequest() {
        super();
    }

    /**
     * FUNC_NO, CERT_TYPE, IDENTIFY_ID, CUST_NAME and PHONE keep their empty defaults and
     * idTypeDesc stays null; a null productViewModel throws NullPointerException.
     */
    public BookingRequest(ExchangeBookingInfo productViewModel) {
        super();
        this.coinName = productViewModel.BOOKING_NAME; // 纪念币名称
        this.PRODUCT_ID = productViewModel.PRODUCT_ID;
        this.BOOKING_DATE = productViewModel.ID_BOOKING_DATE; // 预约日期
        this.BOOKING_NUM = productViewModel.ID_BOOKING_NUM; // 预约数量
        this.BOKING_ID = productViewModel.ID_BOKING_ID; // 预约id
        this.BOOKING_CODE = productViewModel.ID_BOOKING_CODE; // 预约码
        this.ORG_PRO_ID = productViewModel.ID_ORG_PRO;
        this.ORG_CITY_ID = productViewModel.ID_ORG_CITY;
        this.ORG_COUNTY_ID = productViewModel.ID_ORG_COUNTY;
        this.ORG_CODE = productViewModel.ID_ORG_CODE;
        this.branchName = productViewModel.ID_ORG_CODE_NAME; // 机构名称
    }
}
