package com.solvodor.business.life.payment.bill;

/**
 * 缴费人信息：姓名、证件、联系方式等，随缴费请求上送
 */
public class BillQuery {

    /** 联系地址 */
    public String address;
    /** 邮箱地址 */
    public String email;
    /** 证件号码 */
    public String idNo;
    /** 证件类型 */
    public String idType;
    /** 姓名 */
    public String name;
    /** 手机号码 */
    public String phone;
    /** 邮政编码 */
    public String postCode;
    /** 备注 */
    public String remark;
}
