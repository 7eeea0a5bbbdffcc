package com.symetor.shake_everyday.mode;

/**
 * 奖品收货地址：姓名、地址、电话、邮编、备注。
 */
public class ShakeAddress {

    private String name;
    private String address;
    private String telephone;
    private String zipcode;
    private String remark;

    public ShakeAddress(String name, String address, String telephone, String zipcode, String remark) {
        this.name = name;
        this.address = address;
        this.telephone = telephone;
        this.zipcode = zipcode;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getRemark() {
        return remark;
    }
}
