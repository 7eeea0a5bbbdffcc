/*
 * Request for listing payable items, holding branch number, account number and ID number as
 * strings.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 查询可缴费项目
 */
public class PaymentQueryRequest extends BaseRequest
{
    /**
     * Read and written through getBranchCode and setBranchCode. No accessor uses the field's own
     * name.
     */
    private String branchNo;
    private String accountNo;
    private String idNo;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODg0");
    }

    public String getBranchCode()
    {
        return branchNo;
    }

    public void setBranchCode(String branchNo)
    {
        this.branchNo = branchNo;
    }

    public String getAccountNo()
    {
        return accountNo;
    }

    public void setAccountNo(String accountNo)
    {
        this.accountNo = accountNo;
    }

    public String getIdNo()
    {
        return idNo;
    }

    public void setIdNo(String idNo)
    {
        this.idNo = idNo;
    }
}
