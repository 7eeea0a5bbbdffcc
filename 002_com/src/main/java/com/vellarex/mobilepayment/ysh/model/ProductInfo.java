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

    /**
     * 缴费项目（billItem）
     */
    public String getBillItem() {
        return packageName;
    }

    /**
     * 缴费项目说明（itemDesc）
     */
    public String getItemDesc() {
        return packageCode;
    }

    /**
     * 省编码（provCode）
     */
    public String getProvCode() {
        return flowCode;
    }

    /**
     * 市编码（cityCode）
     */
    public String getCityCode() {
        return province;
    }

    /**
     * 业务标志（busnFlag）
     */
    public String getBusnFlag() {
        return city;
    }

    /**
     * 功能码（funcCode）
     */
    public String getFuncCode() {
        return vendor;
    }

    /**
     * 金额（amount）
     */
    public String getAmount() {
        return startTime;
    }

    /**
     * 账单日（billDate）
     */
    public String getBillDate() {
        return endTime;
    }

    /**
     * 缴费账号（accNo）
     */
    public String getAccNo() {
        return status;
    }

    /**
     * 备注1（remark1Content）
     */
    public String getRemark1Content() {
        return description;
    }

    /**
     * 备注2（remark2Content）
     */
    public String getRemark2Content() {
        return extraInfo;
    }

    /**
     * 合同号（contractNo）
     */
    public String getContractNo() {
        return validTo;
    }

    /**
     * 自定义缴费项目编号（tpId）（sessionId）
     */
    public String getSessionId() {
        return productCode;
    }
}
