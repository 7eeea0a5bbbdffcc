package com.vellarex.mobilepayment.ysh.model;

/**
 * 缴费记录汇总
 */
public class QueryDetail extends AccountInfo {

    private static final long serialVersionUID = 1L;

    private String detail;
    private String dueDate;
    private String groupCode2;
    private String remark;
    private String status;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setGroupCode2(String groupCode2) {
        this.groupCode2 = groupCode2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }
}
