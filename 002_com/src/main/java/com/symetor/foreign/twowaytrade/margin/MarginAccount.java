/*
 * Serializable holder for one margin account: branch, account number, currency, signing status and
 * its list of MarginInputParams entries. Only the account number and the entry list have getters,
 * and these are what MarginAccountAdapter reads.
 */
package com.symetor.foreign.twowaytrade.margin;

import java.io.Serializable;
import java.util.List;

/**
 * 保证金账户.
 */
public class MarginAccount implements Serializable {
    private static final long serialVersionUID = -8190193638458181724L;
    
    /**
     * 支行.
     */
    private String branchName;

    /**
     * 保证金账号.
     */
    private String accNo;

    /**
     * 币种.
     */
    private String currencyCode;

    /**
     * 签约状态.
     */
    private String signStatus;

    /**
     * 保证金对象
     */
    private List<MarginInputParams> orders;

    /**
     * Stores the given list by reference, so later changes the caller makes to that list show
     * through getOrders.
     */
    public MarginAccount(String branchName,String accNo,String currencyCode,String signStatus,List<MarginInputParams> orders){
        this.branchName = branchName;
        this.accNo = accNo;
        this.currencyCode = currencyCode;
        this.signStatus = signStatus;
        this.orders = orders;
    }
    
    public String getAccNo() {
        return accNo;
    }

    public List<MarginInputParams> getOrders() {
        return orders;
    }
    
    
    
}
