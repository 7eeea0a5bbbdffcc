/*
 * Carries the details of one exchange booking as public string fields that callers read and write
 * directly, on top of whatever BaseModel supplies.
 */
package com.solvodor.business.app.model;

import com.solvodor.framework.model.BaseModel;

public class ExchangeBookingInfo extends BaseModel {
    /**
     * Fields given the empty string start non-null, so callers can compare or concatenate them
     * without first checking for null.
     */
    public String BOOKING_NAME = "";
    public String PRODUCT_ID = "";         //产品id
    public String ID_BOOKING_DATE = "";
    public String ID_BOOKING_NUM = "";
    public String ID_BOKING_ID = "";
    public String ID_BOOKING_CODE = "";
    public String ID_ORG_PRO = "";         //省
    public String ID_ORG_PRO_NAME = "";    //省名称
    public String ID_ORG_CITY = "";        //市
    public String ID_ORG_CITY_NAME = "";   //市名称
    public String ID_ORG_COUNTY = "";      //区县
    public String ID_ORG_COUNTY_NAME = ""; //区县名称
    public String ID_ORG_CODE = "";        //机构代码
    public String ID_ORG_CODE_NAME = "";   //机构名称
    public String ID_ORG_TEL = "";         //机构电话
    public String ID_ORG_ADDR = "";        //机构地址
    public String exchangePeriod = "";     //兑换期
    public String bookingPeriod = "";      //预约期
    public String maxBookingQuantity = ""; //限购份数
    public String bookableQuantity = "";   //可预约份数
    public String idType = "";             //证件类型
    /**
     * Unlike the fields above, the identity and flag fields from here on have no initialiser and
     * stay null until assigned.
     */
    public String idNo;                    //证件号码
    public String name;                    //姓名
    public String isEdit;                  //是否可修改
    public String isCancel;                //是否可取消
    public String isShieldWeekend;         //是否屏蔽周末
}
