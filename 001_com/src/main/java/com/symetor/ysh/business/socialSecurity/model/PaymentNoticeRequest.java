/*
 * Request for looking up a payment notice. It holds agency code, notice number, bank code, branch
 * number, card number and owner name as strings, set through plain accessors. No accessor checks
 * or converts its value, so a null or empty field passes through unchanged to whoever sends the
 * request.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.base.BaseRequest;

/**
 * 查询缴费通知单
 */
public class PaymentNoticeRequest extends BaseRequest
{
    private String agencyCode;
    private String noticeNo;
    private String bankCode;
    private String branchNo;
    private String cardNo;
    private String ownerName;

    /**
     * Runs once when the class is first initialized, before any instance is created.
     */
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODg2");
    }

    public String getAgencyCode()
    {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode)
    {
        this.agencyCode = agencyCode;
    }

    public String getNoticeNo()
    {
        return noticeNo;
    }

    public void setNoticeNo(String noticeNo)
    {
        this.noticeNo = noticeNo;
    }

    public String getBankCode()
    {
        return bankCode;
    }

    public void setBankCode(String bankCode)
    {
        this.bankCode = bankCode;
    }

    public String getBranchNo()
    {
        return branchNo;
    }

    public void setBranchNo(String branchNo)
    {
        this.branchNo = branchNo;
    }

    public String getCardNo()
    {
        return cardNo;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }
}
