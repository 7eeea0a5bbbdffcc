package com.symetor.foreign.details;

import java.io.Serializable;

public class AccountItem implements Serializable {

    private String accountType;
    private String accountNo;
    private String branchCode;
    private String bBranchCode;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBBranchCode() {
        return bBranchCode;
    }

    public void setBBranchCode(String bBranchCode) {
        this.bBranchCode = bBranchCode;
    }

}
