package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 缴费记录的账户信息，各类缴费记录应答的公共部分
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountNo;
    private String accountName;
    private String bankName;
    private String bankBranch;
    private String balance;
    private String creditLimit;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }
}
