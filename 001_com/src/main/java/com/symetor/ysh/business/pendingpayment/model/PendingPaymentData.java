package com.symetor.ysh.business.pendingpayment.model;

import java.io.Serializable;

/**
 * 待缴单（自定义缴费项目）的公共信息：所在地区、缴费项目、商户、合同号及提醒设置
 */
public class PendingPaymentData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String billCode;
    private String category;
    private String categoryCode;
    private String city;
    private String cityCode;
    private String cityName;
    private String contractNo;
    private String createDate;
    private String date;
    private String merchant;
    private String merchantCode;
    private String merchantName;
    private String paymentItem;
    private String paymentType;
    private String project;
    private String projectCode;
    private String projectName;
    private String province;
    private String provinceCode;
    private String provinceName;
    private String regionCode;
    private String regionName;
    private String remindDate;
    private String chargeCycle;
    private String endDate;
    private String period;
    private String phoneNumber;
    private String startDate;
    private String validEndDate;
    private String validStartDate;
    private String voucherNo;

    public String getAmount() {
        return amount;
    }

    public String getBillCode() {
        return billCode;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDate() {
        return date;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPaymentItem() {
        return paymentItem;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getProject() {
        return project;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public String getChargeCycle() {
        return chargeCycle;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPeriod() {
        return period;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

}
