/*
 * Holds one account entry: a category, an account name and an account number, set through the
 * three-argument constructor or the name and number setters. The category has no setter, so its
 * only source is the constructor, and it stays null after the no-argument constructor.
 */
package com.symetor.pay.model;

import com.symetor.pay.crypto.NetHelper;
import com.edog.ELibrary;

/**
 * <p>我的账户Record</p>
 */
public final class AccountRecord {

    private NetHelper config = new NetHelper();
    private Integer category;
    private String accountName;//账户名称
    private String accountNo;//账号

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg2");
    }

    public AccountRecord() {
    }

    public AccountRecord(Integer category, String accountName, String accountNo) {

        this.category = category;
        this.accountName = accountName;
        this.accountNo = accountNo;
    }

    public final Integer getCategory() {

        return category;
    }

    public final void setAccountName(String accountName) {

        this.accountName = accountName;
    }

    public final String getAccountName() {

        return accountName;
    }

    public final void setAccountNo(String accountNo) {

        this.accountNo = accountNo;
    }

    public final String getAccountNo() {

        return accountNo;
    }

    public final String getRemark() {

        return null;
    }

    public final String getBankName() {

        return null;
    }

    @Override
    public final String toString() {

        // String concatenation turns null fields into the text null, so a record from the
        // no-argument constructor prints account=null name=null.
        return "account="+accountNo+" name="+accountName;
    }

}
