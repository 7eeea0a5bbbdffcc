package com.symetor.unbinding;

/**
 * One account whose quick pay is forbidden: account number, type text, sign status code and its text.
 */
public class AccountEntry {

    private String accountNo;
    private String accountType;
    private String signSts;
    private String signStsDesc;

    public AccountEntry(String accountNo, String accountType, String signSts, String signStsDesc) {
        this.accountNo = accountNo;
        this.accountType = accountType;
        this.signSts = signSts;
        this.signStsDesc = signStsDesc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getSignSts() {
        return signSts;
    }

    public String getSignStsDesc() {
        return signStsDesc;
    }
}
