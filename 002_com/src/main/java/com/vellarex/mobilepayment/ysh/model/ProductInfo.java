package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 自定义缴费项目
 */
public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city;
    private String description;
    private String endTime;
    private String extraInfo;
    private String flowCode;
    private String notes;
    private String packageCode;
    private String packageName;
    private String productCode;
    private String productName;
    private String productType;
    private String province;
    private String quantity;
    private String reserved;
    private String serviceCode;
    private String startTime;
    private String status;
    private String timeStamp;
    private String unitPrice;
    private String validFrom;
    private String validTo;
    private String vendor;

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
