/*
 * Serializable value holder for one account on the inquiry screen. ForeignSuccessInquiryActivity
 * fills the number, type and both branch codes through setters from each accList entry, then
 * passes the chosen instance in an Intent bundle under "accountBean". Fields keep strings exactly
 * as received, with no checks.
 */
package com.symetor.foreign.details;

import java.io.Serializable;

public class AccountItem implements Serializable {

    private String accountType;
    private String accountNo;
    private String branchCode;
    private String bBranchCode;
    private String accDisplay;
    private String accAlias;
    private String cpwFlag;
    private String signStatus;
    private String accName;

    public AccountItem() {
    }

    /**
     * Arguments are matched by position, and their order differs from the field order (number
     * first, type fourth, bBranchCode before branchCode), so a caller that swaps two strings gets
     * no compile error.
     */
    public AccountItem(String accNo, String accDisplay, String accAlias, String accType,
            String bBranchCode, String branchCode, String cpwFlag, String signStatus, String accName) {
        this.accountNo = accNo;
        this.accDisplay = accDisplay;
        this.accAlias = accAlias;
        this.accountType = accType;
        this.bBranchCode = bBranchCode;
        this.branchCode = branchCode;
        this.cpwFlag = cpwFlag;
        this.signStatus = signStatus;
        this.accName = accName;
    }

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

    /**
     * getAccNo, getAccType, getBranchId and getAccBbBranchId read the same fields as getAccountNo,
     * getAccountType, getBranchCode and getBBranchCode, so a setter change shows through both
     * names.
     */
    public String getAccNo() {
        return accountNo;
    }

    public String getAccType() {
        return accountType;
    }

    public String getBranchId() {
        return branchCode;
    }

    public String getAccBbBranchId() {
        return bBranchCode;
    }

    public String getAccAlias() {
        return accAlias;
    }

    public String getAccName() {
        return accName;
    }

    public String getCpwFlag() {
        return cpwFlag;
    }

    /** the account's signing state, sent as the agreement type */
    public String getAgreeType() {
        return signStatus;
    }
}
