package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 签约客户信息（短信验证返回）
 */
public class MedicalDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String certId;
    private String certType;
    private String custName;
    private String flag;
    private String flowId;
    private String mobile;
    private String uniEncodeStr;
    private String branchCode;
    private String deptCode;
    private String detailId;
    private String hospitalCode;

    public String getBranchCode() {
        return branchCode;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getIdNumber() {
        return certId;
    }

    public String getIdTypeCode() {
        return certType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return custName;
    }

    public String getPhoneNumber() {
        return mobile;
    }

    public String getSessionToken() {
        return flowId;
    }

    public void setUniEncodeStr(String uniEncodeStr) {
        this.uniEncodeStr = uniEncodeStr;
    }

}
