package com.vellarex.mobilepayment.ysh.request.service;

import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.bill.BillDetail;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.request.model.BillInfo;
import com.vellarex.mobilepayment.ysh.request.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.request.model.Payload;

/**
 * serviceName is set in the constructor, so every instance carries the same name from construction
 * on.
 */
public class CommonPaymentService extends TransactionRequest
{

    public CommonPaymentService()
    {
        serviceName = "CommonPaymentServiceImpl";
    }

    public Object queryAccount(AccountInfo accountinfo)
        throws FrameworkException
    {
        return null;
        
    }

    public Object queryOrder(OrderInfo orderinfo)
        throws FrameworkException
    {
        return null;
        
    }

    /**
     * Bill queries return a paged result of BillDetail, unlike the other queries.
     */
    public PagedResult<BillDetail> queryBill(BillInfo billinfo)
        throws FrameworkException
    {
        return null;
        
    }

    public String queryCardNo(Payload payload)
        throws FrameworkException
    {
        return null;
        
    }

    static {
        // Runs once when the class is first loaded, before any instance is built.
        ELibrary.getLibrary().i1("MjY4NDM4OTUw");
    }

    private String serviceName;
}
