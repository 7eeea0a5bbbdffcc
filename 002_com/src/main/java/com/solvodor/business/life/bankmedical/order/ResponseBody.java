package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

import com.solvodor.business.life.bankmedical.claim.MedicalResult;

/**
 * 签约账户查询（JFA014）的请求参数
 */
public class ResponseBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flowNo;
    private MedicalResult hospital;
    private String idType;
    private String mobile;
    private String payFlag;
    private String regType;
    private String status;
    private String timeSlot;
    private String transCode;
    private String type;
    private String zipCode;
    private String encodeStr;
    private String hospitalCode;
    private String loginFlag;
    private String resultMessage;
    private String skey;
    private String srpArStatus;
    private String trdPctFirstId;
    private String userType;
    private String deptCode;
    private String detailId;
    private String patientName;
    private String idNo;
    private String phone;

    public String getCertId() {
        return idNo;
    }

    public String getCertType() {
        return idType;
    }

    public String getCustName() {
        return patientName;
    }

    public String getCustomerName() {
        return patientName;
    }

    public String getEncodeStr() {
        return encodeStr;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setHospital(MedicalResult hospital) {
        this.hospital = hospital;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public String getMnpltType() {
        return type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setRecord(MedicalResult record) {
        this.hospital = record;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public MedicalResult getResultCode() {
        return hospital;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSkey() {
        return skey;
    }

    public String getSkeyTxCode() {
        return transCode;
    }

    public String getSrpArStatus() {
        return srpArStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getTrdPctFirstId() {
        return trdPctFirstId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setPrescription(MedicalResult prescription) {
        this.hospital = prescription;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
