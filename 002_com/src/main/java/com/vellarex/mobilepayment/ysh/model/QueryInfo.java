package com.vellarex.mobilepayment.ysh.model;

/**
 * 缴费记录列表中的一条记录
 */
public class QueryInfo extends AccountInfo {

    private static final long serialVersionUID = 1L;

    private String branchCode;
    private String groupCode;
    private String recordNo;
    private String serialNo;
    private String statementNo;
    private String status;

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public String getStatementNo() {
        return statementNo;
    }
}
