/*
 * Request carrying a contract number, payment channel, amount and date, all as plain strings with
 * no checks in the accessors.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 查询缴费明细
 */
public class PaymentDetailRequest extends BaseRequest
{
    private String contractNo;
    /**
     * Holds the value behind getChannelCode and setChannelCode. No accessor is named after payType
     * itself.
     */
    private String payType;
    /**
     * Stored as text, so its format and precision are whatever the caller supplies.
     */
    private String payAmount;
    private String payDate;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODg1");
    }

    public String getChannelCode()
    {
        return payType;
    }

    public void setChannelCode(String channelCode)
    {
        this.payType = channelCode;
    }

    public String getContractNo()
    {
        return contractNo;
    }

    public void setContractNo(String contractNo)
    {
        this.contractNo = contractNo;
    }

    public String getPayAmount()
    {
        return payAmount;
    }

    public void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public String getPayDate()
    {
        return payDate;
    }

    public void setPayDate(String payDate)
    {
        this.payDate = payDate;
    }
}
