package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

import com.solvodor.business.life.bankmedical.Gender;
import com.solvodor.business.life.bankmedical.YesNo;

/**
 * 就诊人 / 签约账户信息
 */
public class MedicalForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountName;
    private String accountNo;
    private String birthDate;
    private String channelDesc;
    private String channelId;
    private String creditNo;
    private String creditType;
    private String custName;
    private String firstId;
    private YesNo flag;
    private Gender gender;
    private String insId;
    private String phone;
    private String projectId;
    private String projectName;
    private String regionCode;
    private String remark;
    private String serialNo;
    private String signInd;
    private String statusCode;
    private String tradeCreditNo;
    private String tradeCreditType;
    private String unitId;
    private String unitName;
    private String validDate;
    private ClaimHeader ethnicity;

    public String getAccount() {
        return accountNo;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getCardNo() {
        return tradeCreditNo;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** 证件号码 */
    public String getCreditNo() {
        return creditNo;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public String getCreditType() {
        return creditType;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public void setFlag(YesNo flag) {
        this.flag = flag;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getHolderName() {
        return accountName;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getLabel() {
        return accountName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSignInd(String signInd) {
        this.signInd = signInd;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getTradeCardNo() {
        return tradeCreditNo;
    }

    public void setTradeCreditNo(String tradeCreditNo) {
        this.tradeCreditNo = tradeCreditNo;
    }

    public void setTradeCreditType(String tradeCreditType) {
        this.tradeCreditType = tradeCreditType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getValue() {
        return phone;
    }

    public YesNo getYibaoFlag() {
        return flag;
    }

    public String getYibaoPlace() {
        return remark;
    }

    public void setEthnicity(ClaimHeader ethnicity) {
        this.ethnicity = ethnicity;
    }

}
