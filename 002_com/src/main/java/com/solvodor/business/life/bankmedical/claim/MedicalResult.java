package com.solvodor.business.life.bankmedical.claim;

import java.io.Serializable;

/**
 * 挂号医院（查询结果中的一家医院）
 */
public class MedicalResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean available;
    private String branchId;
    private String deptName;
    private String districtCode;
    private boolean flagged;
    private String hospitalLevel;
    private String notice;
    private String prescription;
    private String projectId;
    private String projectName;
    private String regionCode;
    private String schedule;
    private String timeLabel;
    private String unitId;
    private String unitName;
    private String queryBranchId;

    public String getAmount() {
        return schedule;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDetail() {
        return hospitalLevel;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public String getHospitalName() {
        return unitName;
    }

    public String getMessage() {
        return districtCode;
    }

    public String getName() {
        return unitName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getProductCodes() {
        return prescription;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProvinceCode() {
        return regionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getTitle() {
        return deptName;
    }

    public String getToken() {
        return branchId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setQueryBranchId(String queryBranchId) {
        this.queryBranchId = queryBranchId;
    }

    public String getProjectName() {
        return projectName;
    }

}
