package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 预约挂号记录
 */
public class MedicalRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private String amount;
    private String bankCardNo;
    private String bookingDate;
    private String bookingId;
    private String channelId;
    private String creditNo;
    private String creditType;
    private String customerName;
    private String deptName;
    private String deptPosition;
    private String doctorName;
    private String doctorTitle;
    private String hospitalName;
    private String itemSn;
    private String payDate;
    private String regFee;
    private String regInfo;
    private String remark;
    private String remark1;
    private String remark2;
    private String remark2Copy;
    private String remark3;
    private String statusCode;
    private String updateDate;
    private String cancelFlag;
    private String hospitalNo;
    private String orderCertId;
    private String orderCertType;
    private String orderCustName;
    private String orderSeq;
    private String orderTime;
    private String payAccountNo;
    private String personFee;
    private String regSeq;
    private String registerType;
    private String registrationType;
    private String subDeptCode;

    public String getAccount() {
        return bankCardNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getBookingNo() {
        return bookingId;
    }

    public String getBranchCode() {
        return deptName;
    }

    public String getCancelFlag() {
        return cancelFlag;
    }

    public String getCardNo() {
        return deptPosition;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getCustomerName() {
        return doctorName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDealDate() {
        return payDate;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptPosition(String deptPosition) {
        this.deptPosition = deptPosition;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public String getIdNo() {
        return amount;
    }

    public String getInTreatmentNo() {
        return itemSn;
    }

    public void setItemSn(String itemSn) {
        this.itemSn = itemSn;
    }

    public String getOrderCertId() {
        return orderCertId;
    }

    public String getOrderCertType() {
        return orderCertType;
    }

    public String getOrderCustName() {
        return orderCustName;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPatientName() {
        return customerName;
    }

    public String getPayAccountNo() {
        return payAccountNo;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPersonFee() {
        return personFee;
    }

    public String getPhone() {
        return hospitalName;
    }

    public String getProfessionalTitles() {
        return doctorTitle;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public void setRegInfo(String regInfo) {
        this.regInfo = regInfo;
    }

    public String getRegSeq() {
        return regSeq;
    }

    public String getRegisterType() {
        return registerType;
    }

    public String getRegistrationFee() {
        return regFee;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setRemark2Copy(String remark2Copy) {
        this.remark2Copy = remark2Copy;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    public String getStatus() {
        return statusCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getSubDeptCode() {
        return subDeptCode;
    }

    public String getTime() {
        return regInfo;
    }

    public String getTotalFee() {
        return amount;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getVisitTime() {
        return regInfo;
    }

}
